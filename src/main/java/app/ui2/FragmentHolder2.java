package app.ui2;

import com.jaldarel.stockholmcommute.FindStopMapFragment;

/**
 * Holds one FindStopMapFragment, fixed at construction.
 */
public final class FragmentHolder2
{
	public final FindStopMapFragment fragment;
	
	
	public FragmentHolder2(FindStopMapFragment fragment)
	{
		this.fragment = fragment; 
	}
}
