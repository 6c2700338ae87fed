/*
 * Handles clicks on FindStopMapFragment's views, with the action fixed by the mode passed to the
 * constructor.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaldarel.stockholmcommute.FindStopMapFragment;
import com.google.android.gms.maps.model.LatLng;

/*
 * Click handler for the stop map: mode 0 opens the app's system settings page, other modes
 * pass the current suggestion on to the listener.
 */
public final class StopMapClickListener implements View.OnClickListener
{
	public final int mode;
	public final FindStopMapFragment mapFragment;
	
	public StopMapClickListener(FindStopMapFragment mapFragment, int mode)
	{
		this.mode = mode;
		this.mapFragment = mapFragment;
	}

	@Override
	public void onClick(View v) 
	{
		switch (mode) 
		{
			case 0:
			{
				LatLng target = FindStopMapFragment.DEFAULT_POSITION;
				// Does nothing while the fragment has no activity, since there is nothing to start
				// the intent from.
				if (mapFragment.getActivity() != null)
				{
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// The "package:" URI tells the details settings screen which app's page to
					// open, here this app's own package.
					intent.setData(Uri.parse("package:" + mapFragment.requireContext().getPackageName()));
					// NEW_TASK opens settings in its own task, and NO_HISTORY with
					// EXCLUDE_FROM_RECENTS keeps that screen out of the back stack and the recents
					// list.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mapFragment.getActivity().startActivity(intent);
				}
				break;	
			}
			default:
			{
				LatLng target = FindStopMapFragment.DEFAULT_POSITION;
				// Passes the fragment's current suggestion on to the fragment's
				// StopSearchListener.
				mapFragment.listener.onSuggestionPicked(mapFragment.suggestion);
				break;
			}
		}
	}
}
