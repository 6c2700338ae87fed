/*
 * Drives the find-stop map from the two search forms under Robolectric. openMap opens a form's
 * location dialog, picks a row and returns the FindStopMapFragment that then fills main_container.
 * The first test loads nearby stops, searches and picks a suggestion, then selects the stop
 * through its info window back into the departure form. The second drops an address marker with a
 * long press, drags it and selects it into the journey form's "from" field. Asynchronous results
 * are polled with StubNetwork.await rather than fixed sleeps.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Find a stop on the map and hand it back to the search form. */
@RunWith(RobolectricTestRunner.class)
public class FindStopMapTest
{
    @Before
    public void network()
    {
        // Every test sends requests through the app, so the network helper is started before each
        // one.
        StubNetwork.start();
    }

    /** Picks a row of the find-stop dialog the search form opened and returns the map screen. */
    private static FindStopMapFragment openMap(FragmentActivity activity, View locationButton, int row)
    {
        // The click only posts the dialog; idling the main looper lets it show, so getLatestDialog
        // returns it.
        locationButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row index is the caller's choice and is passed as both position and id.
        rows.performItemClick(null, row, row);
        // Idling again lets the screen change started by the pick take effect before
        // findFragmentById reads the container.
        shadowOf(Looper.getMainLooper()).idle();
        FindStopMapFragment map = (FindStopMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Every test starts from this camera target, so later assertions on the target show that
        // the camera moved.
        assertEquals(FindStopMapFragment.STOCKHOLM_CENTER, map.googleMap.getCameraPosition().target);
        return map;
    }

    private static List<String> titles(FindStopMapFragment map)
    {
        List<String> titles = new ArrayList<>();
        // Titles come in the order the markers were added, but callers only check membership.
        for (Marker marker : map.googleMap.markers)
            titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void nearbySearchTransfersAndSelectStopBackToTheDepartureSearch()
    {
        DepartureSearchActivity activity = Robolectric.buildActivity(DepartureSearchActivity.class).setup().get();
        DepartureSearchFragment form = (DepartureSearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DepartureSearchFragment.class.getName());
        // Row 1 of the departure form's dialog opens the map.
        FindStopMapFragment map = openMap(activity, form.getView().findViewById(R.id.locationButton), 1);

        // Nearby stops at the map centre (T-Centralen's neighbourhood).
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_nearby));
        // Markers arrive asynchronously, so the test polls until at least one has been added.
        StubNetwork.await(() -> !map.googleMap.markers.isEmpty());
        assertTrue(titles(map).contains("T-Centralen"));

        // Typing in the map's search box suggests stops; picking one asks for its transfers.
        map.searchView.setQuery("slu", false);
        // Advancing the clock 300 ms lets delayed work posted by setQuery run before suggestions
        // are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StubNetwork.await(() -> map.suggestionAdapter.getCount() > 0);
        assertEquals("Slussen", ((Stop) map.suggestionAdapter.stops.get(0)).getId());
        map.suggestionClickListener.onItemClick(null, null, 0, 0);
        // The test waits for recentStops to empty, then takes the last marker added as the picked
        // stop's.
        StubNetwork.await(() -> map.recentStops.isEmpty());
        Marker slussen = map.googleMap.markers.get(map.googleMap.markers.size() - 1);
        Stop stop = map.stopMarkers.get(slussen);
        assertEquals("Slussen", stop.getId());
        assertEquals(new LatLng(59.31951, 18.07216), map.googleMap.getCameraPosition().target);
        // Metro and ferry; lines 13, 14, 17 and 82.
        assertEquals(new ArrayList<>(List.of(4, 32)), new ArrayList<>(stop.getSortedLines()));
        assertEquals(List.of("13", "14", "17", "82"), stop.getConnections());

        // The marker's info window, then "select stop".
        slussen.showInfoWindow();
        assertEquals("Slussen", ((TextView) slussen.infoWindow.findViewById(R.id.stopNameTextView)).getText().toString());
        // The info-window click is fired by hand through the listener the fragment registered, and
        // only then is the select text clicked.
        map.googleMap.onInfoWindowClickListener.onInfoWindowClick(slussen);
        map.selectStopTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After selection, main_container holds the departure form again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof DepartureSearchFragment);
        assertEquals("9192", form.mDepartureSuggestion.getName());
        assertEquals("Slussen", form.mDepartureSuggestion.getId());
    }

    @Test
    public void anAddressMarkerIsDraggedAndSelectedIntoTheJourneySearch()
    {
        JourneySearchActivity activity = Robolectric.buildActivity(JourneySearchActivity.class).setup().get();
        JourneySearchFragment form = (JourneySearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(JourneySearchFragment.class.getName());
        // Options of the "from" button: my location, address, map.
        FindStopMapFragment map = openMap(activity, form.fromLocationButton, 2);

        // Robolectric's geocoder knows no address, so the app's "unknown address" text stands in.
        String address = activity.getString(R.string.general_text_unknown_address);
        map.googleMap.onMapLongClickListener.onMapLongClick(new LatLng(59.3180, 18.0720));
        // No nearby search ran in this test, so the long-press marker is at index 0.
        Marker marker = map.googleMap.markers.get(0);
        assertTrue(marker.isDraggable());
        assertEquals(address, marker.getTitle());

        // Start, position change, end: the order in which a real drag reports itself.
        map.googleMap.onMarkerDragListener.onMarkerDragStart(marker);
        marker.setPosition(new LatLng(59.3160, 18.0730));
        map.googleMap.onMarkerDragListener.onMarkerDragEnd(marker);

        map.googleMap.onInfoWindowClickListener.onInfoWindowClick(marker);
        map.selectStopTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, form.departureEditText.getText().toString());
        // The expected coordinate is the dragged position, not the long-press point, so the
        // selection reads the marker after the drag.
        assertEquals(new LatLng(59.3160, 18.0730), form.mFromSuggestion.getCoordinate());
        assertEquals(2, form.mFromSuggestion.getType());
    }
}
