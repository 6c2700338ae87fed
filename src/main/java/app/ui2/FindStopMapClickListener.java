/*
 * Turns three map events into changes on one FindStopMapFragment: tapping an info window selects
 * its stop, a plain tap hides the location box, and a long press adds an address marker. The
 * selection and the location box are the fragment's own state, which these handlers read and write
 * directly. The listener keeps no state of its own.
 */
package app.ui2;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jaldarel.stockholmcommute.FindStopMapFragment;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Suggestion;

/**
 * Holds one FindStopMapFragment, fixed at construction.
 */
public final class FindStopMapClickListener implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener
{
	public final FindStopMapFragment fragment;
	
	
	public FindStopMapClickListener(FindStopMapFragment fragment)
	{
		this.fragment = fragment; 
	}

	/**
	 * A tapped info window makes its stop the fragment's suggestion and shows it in the location
	 * box, whose "select stop" text hands it on (StopMapClickListener).
	 */
	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// A marker with no entry in stopMarkers gives null, and such a tap is ignored, as is every
		// tap while stop selection is disabled.
		Stop stop = (Stop) fragment.stopMarkers.get(marker);
		if (stop == null || fragment.isSelectStopDisabled())
			return;

		Suggestion suggestion = new Suggestion();
		suggestion.name = stop.getId();
		suggestion.address = stop.getName();
		suggestion.location = stop.getCoordinate();
		suggestion.type = stop.getType();
		fragment.suggestion = suggestion;
		// The box shows the stop's id as text, and its name goes into the suggestion's address.
		fragment.stopNameTextView.setText(suggestion.name);
		fragment.locationBoxLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		// Any plain tap hides the box but leaves fragment.suggestion as it was.
		fragment.locationBoxLayout.setVisibility(View.GONE);
	}

	/**
	 * Address search: a long press puts a draggable address marker (type 2) at the point.
	 */
	@Override
	public void onMapLongClick(LatLng latLng)
	{
		Suggestion address = new Suggestion();
		// Only name, location and type are set. The address stays at the value Suggestion gives it
		// by default.
		address.name = fragment.getAddressFromLatLng(latLng);
		address.location = latLng;
		address.type = 2;
		fragment.addStopMarker(address);
	}
}
