/*
 * Lists the callbacks a stop search screen raises for query text, picked suggestions, picked map
 * locations and closing.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.Suggestion;
import com.google.android.gms.maps.model.LatLng;

public interface StopSearchListener
{
	void onQueryChanged(String query);
	void onSuggestionPicked(Suggestion suggestion);
	void onLocationPicked(LatLng latLng);
	void onClose();
}
