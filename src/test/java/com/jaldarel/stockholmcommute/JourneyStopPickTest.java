/*
 * Checks the ways the journey search form gets its two stops: typing, the location dialog,
 * swapping, and the nearby, history and favourite pages. setUp places the device at Slussen with
 * GPS enabled and fine location granted. SlussenGeocoder, installed as a Robolectric shadow for
 * Geocoder, returns one address near that point, so both the address row and my location resolve
 * to the same coordinates. mFromSuggestion and mToSuggestion hold each field's chosen stop, and
 * the tests read them after each pick. A null suggestion leaves the search button disabled.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import app.db.TravelHistoryStore;
import app.ui2.NearbyStopFragment;
import app.ui2.PageSuggestionHistoryFragment;
import app.ui2.StopListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Picking the stops of a journey search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ThreadedFilter.class, JourneyStopPickTest.SlussenGeocoder.class})
public class JourneyStopPickTest
{
    @Before
    public void setUp()
    {
        // Started first, so the nearby page's request below can be waited on through
        // StubNetwork.await.
        StubNetwork.start();
        // The user stands at Slussen with location on and allowed; the geocoder knows the address there.
        Context app = RuntimeEnvironment.getApplication();
        // Grants fine location and enables GPS, then sets a last known fix at Slussen stamped with
        // the current time. The dialog picks below read their coordinates from that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3196);
        here.setLongitude(18.0723);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The platform geocoder, which knows one address: the one at Slussen. */
    @Implements(Geocoder.class)
    public static class SlussenGeocoder
    {
        /**
         * Replaces Geocoder.getFromLocation. Only latitudes strictly between 59.31 and 59.33 get
         * the address: the fix at 59.3196 gets it, while a point at 59.34 gets an empty list.
         * Longitude and maxResults are ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
        {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Götgatan 1, 116 46 Stockholm");
            return latitude > 59.31 && latitude < 59.33 ? List.of(address) : List.of();
        }
    }

    // Taps a field's location button, idles so the dialog appears, clicks the given row (counted
    // from 0), then idles again so the pick reaches the form.
    private static void pickFromDialog(JourneySearchFragment form, View locationButton, int row)
    {
        locationButton.performClick();
        JourneyForm.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        JourneyForm.idle(0);
    }

    @Test
    public void typeaheadAddressMyLocationAndSwap()
    {
        JourneySearchFragment form = JourneyForm.open();
        // "From" starts as my location.
        assertEquals(100, form.mFromSuggestion.getType());

        // Row 1 of the dialog is the address at the current location. The field shows the part of
        // the address line before the first comma, the type becomes 2, and the coordinate is the
        // GPS fix.
        pickFromDialog(form, form.fromLocationButton, 1);
        assertEquals("Götgatan 1", form.departureEditText.getText().toString());
        assertEquals(2, form.mFromSuggestion.getType());
        assertEquals(new LatLng(59.3196, 18.0723), form.mFromSuggestion.getCoordinate());

        JourneyForm.type(form.arrivalEditText, "Gullmarsplan");
        // Typing a known stop sets its suggestion; for Gullmarsplan, getName() returns "9189".
        assertEquals("9189", form.mToSuggestion.getName());

        // Swapping moves both texts and both suggestions, so the from side now holds
        // Gullmarsplan's suggestion.
        shadowOf(form.getActivity()).clickMenuItem(R.id.switchDirectionsAction);
        assertEquals("Gullmarsplan", form.departureEditText.getText().toString());
        assertEquals("Götgatan 1", form.arrivalEditText.getText().toString());
        assertEquals("9189", form.mFromSuggestion.getName());

        // Row 0 of the dialog is my location. It fills the field with the
        // dialog_find_stop_my_location text, sets type 100, and uses the GPS fix as its
        // coordinate.
        pickFromDialog(form, form.toLocationButton, 0);
        assertEquals(form.getString(R.string.dialog_find_stop_my_location), form.arrivalEditText.getText().toString());
        assertEquals(100, form.mToSuggestion.getType());
        assertEquals(new LatLng(59.3196, 18.0723), form.mToSuggestion.getCoordinate());

        // After the swap, editing a field drops its stop again.
        form.departureEditText.requestFocus();
        // Editing the from field clears its suggestion, and with one side empty the search button
        // turns off.
        form.departureEditText.setText("Gull");
        assertEquals(null, form.mFromSuggestion);
        assertEquals(false, form.searchButton.isEnabled());
    }

    @Test
    public void theNearbyHistoryAndFavouritePagesFillTheFocusedField()
    {
        // Saves a searched stop and a favourite before the form opens, so the history and
        // favourite pages each have an entry to show.
        Suggestion odenplan = new Suggestion();
        odenplan.name = "Odenplan";
        odenplan.address = "9117";
        odenplan.type = 1;
        odenplan.location = new LatLng(59.34296, 18.04987);
        TravelHistoryStore.instance.saveSuggestion(odenplan);
        DepartureBookmark ropsten = new DepartureBookmark();
        ropsten.name = "Ropsten";
        ropsten.stopId = "9220";
        ropsten.location = new LatLng(59.35738, 18.10228);
        TravelHistoryStore.instance.saveDepartureBookmark(ropsten);
        JourneySearchFragment form = JourneyForm.open();

        // Nearby: the stops around the user, nearest first, into "to" (focused at start).
        form.pager.setCurrentItem(0);
        JourneyForm.idle(0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3196);
        here.setLongitude(18.0723);
        // Sends a live fix at Slussen to the nearby page. Its stops load asynchronously, so the
        // test waits for more than one row.
        shadowOf((LocationManager) form.getActivity().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        NearbyStopFragment nearby = (NearbyStopFragment) form.pagerAdapter.getItem(0);
        StubNetwork.await(() -> nearby.nearbyAdapter.getItemCount() > 1);
        // Row 1 holds Slussen here. Picking it fills the to field, which has focus when the form
        // opens.
        JourneyForm.row(nearby.nearbyRecyclerView, 1).performClick();
        assertEquals("Slussen", form.arrivalEditText.getText().toString());
        assertEquals("9192", form.mToSuggestion.getName());

        // History: the stops searched before, into the focused "from".
        form.pager.setCurrentItem(1);
        // Selects the from field, so the history pick fills from and not to.
        form.setFromSelected(true);
        JourneyForm.row(((PageSuggestionHistoryFragment) form.pagerAdapter.getItem(1)).recyclerView, 1).performClick();
        assertEquals("Odenplan", form.departureEditText.getText().toString());
        assertEquals("9117", form.mFromSuggestion.getName());

        // Favourite stops.
        form.pager.setCurrentItem(2);
        // Selects to again; Ropsten, the only favourite, sits at row 0.
        form.setToSelected(true);
        JourneyForm.row(((StopListFragment) form.pagerAdapter.getItem(2)).recyclerView, 0).performClick();
        assertEquals("Ropsten", form.arrivalEditText.getText().toString());
        assertEquals("9220", form.mToSuggestion.getName());
        // With both sides filled from the pages, the search button is enabled.
        assertEquals(true, form.searchButton.isEnabled());
    }
}
