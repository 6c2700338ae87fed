/*
 * Every click asks for both fine and coarse location through the fragment, so the answer goes to
 * the fragment's own permission callback and not to the activity's.
 */
package app.ui2;

import android.Manifest;
import android.view.View;

/**
 * The "location required" button: kind 0 asks NearbyStopFragment's host for location permission
 * (request code 4, handled in NearbyStopFragment.onRequestPermissionsResult).
 */
public final class LocationRequiredClickListener implements View.OnClickListener
{
	public final NearbyStopFragment fragment;
	public final int kind;

	public LocationRequiredClickListener(NearbyStopFragment fragment, int kind)
	{
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public void onClick(View v)
	{
		fragment.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION }, 4);
	}
}
