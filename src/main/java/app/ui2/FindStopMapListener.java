/*
 * Turns events from the stop map into changes to FindStopMapFragment. A marker drag updates the
 * Stop bound to that marker, search view text goes through the fragment's text watcher, and
 * location updates replace the fragment's current location.
 */
package app.ui2;

import android.location.Location;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.base.LocationUpdateListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jaldarel.stockholmcommute.FindStopMapFragment;
import com.jaldarel.stockholmcommute.Stop;

public final class FindStopMapListener implements GoogleMap.OnMarkerDragListener, SearchView.OnQueryTextListener, LocationUpdateListener
{
	public final FindStopMapFragment fragment;


	public FindStopMapListener(FindStopMapFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		// Looks up the Stop behind the dragged marker in the fragment's stopMarkers map. Its id
		// becomes the address found for the new position, and the coordinate moves with it.
		Stop stop = (Stop) fragment.stopMarkers.get(marker);
		stop.setId(fragment.getAddressFromLatLng(marker.getPosition()));
		stop.setCoordinate(marker.getPosition());
		stop.setDirection(2);
	}	
	
	@Override
	public void onMarkerDrag(Marker marker)
	{
	}

	@Override
	public void onMarkerDragStart(Marker marker)
	{
		try
		{
			// Calls the marker delegate directly over its binder (transaction code 12).
			marker.hideInfoWindow();
		}
		catch (RuntimeException ex)
		{
			throw ex;
		}
		// The location box is hidden while a drag is in progress.
		fragment.locationBoxLayout.setVisibility(View.GONE);
	}

	/**
	 * Typing in the map's search view starts the same delayed stop search as the fragment's text
	 * watcher.
	 */
	@Override
	public boolean onQueryTextChange(String newText)
	{
		// The String is wrapped in a SpannableStringBuilder because afterTextChanged expects an
		// Editable. Returning true tells SearchView the change has been handled.
		fragment.textWatcher.afterTextChanged(new SpannableStringBuilder(newText));
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// A submit starts the same search as typing does. Returning true stops SearchView's
		// default submit action.
		fragment.textWatcher.afterTextChanged(new SpannableStringBuilder(query));
		return true;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		fragment.currentLocation = location;
	}
}
