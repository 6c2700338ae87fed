package app.ui2;

import com.jaldarel.stockholmcommute.LineMap;

/**
 * Implemented by the activity that hosts {@link RailLineMapFragment}.
 */
public interface LineMapListListener
{
	void onLineMapSelected(LineMap lineMap);
}
