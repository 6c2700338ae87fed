package app.ui2;

import android.location.Location;
import android.os.RemoteException;
import android.view.View;

import androidx.appcompat.widget.q3_2;

import app.base.LocationUpdateListener;
import app.binder.BinderProxy;
import app.mapdelegate.MarkerDelegate;
import app.mapmodel.MapMarker;
import app.mapview.MarkerListener;
import com.jaldarel.stockholmcommute.FindStopMapFragment;
import com.jaldarel.stockholmcommute.Stop;

/**
 * Relays marker, info window and location events from the map to the fragment's state.
 */
public final class FindStopMapListener implements MarkerListener, q3_2, LocationUpdateListener
{
	public final FindStopMapFragment fragment;


	public FindStopMapListener(FindStopMapFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onMarkerSelected(MapMarker marker)
	{
		// Every selected marker must be a key in stopMarkers. The stop's id is replaced by the
		// address looked up from the marker position.
		Stop stop = (Stop) fragment.stopMarkers.get(marker);
		stop.setId(fragment.getAddressFromLatLng(marker.getPosition()));
		stop.setCoordinate(marker.getPosition());
		stop.setDirection(2);
	}	
	
	@Override
	public void onMapIdle()
	{
	}

	@Override
	public void onInfoWindowShown(MapMarker marker)
	{
		try
		{
			// Calls the marker delegate directly over its binder (transaction code 12).
			BinderProxy delegate = (MarkerDelegate) marker.delegate;
			delegate.transactVoid(delegate.obtainRequest(), 12);
		}
		catch (RemoteException ex)
		{
			// A RemoteException is rethrown unchecked, so the location box stays visible when the
			// call fails.
			throw new androidx.fragment.app.p_2(8, ex);
		}
		fragment.locationBoxLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Only the latest fix is kept; nothing is redrawn here.
		fragment.currentLocation = location;
	}
}
