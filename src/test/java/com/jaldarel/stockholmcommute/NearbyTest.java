/*
 * Robolectric tests of the nearby page on the departure search screen. A simulated GPS fix, sent
 * through the shadowed LocationManager, makes the page list stops with distances from the stubbed
 * network, and both the floating search button and a tapped row open a departure list. setUp
 * starts StubNetwork and enables GPS. Each test then grants or withholds ACCESS_FINE_LOCATION
 * before opening the screen, because the permission decides whether the page searches or shows its
 * request layout. Results arrive asynchronously, so each wait uses StubNetwork.await with a
 * condition.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.db.TravelHistoryStore;
import app.ui2.NearbyStopFragment;

/** Location fixes list the stops nearby with their distance; the floating button opens the nearest one's departures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class NearbyTest
{
    /**
     * The application's LocationManager, shared by setUp and fix() so that the simulated fixes
     * reach the same service the app asks for locations.
     */
    private LocationManager locations;

    @Before
    public void setUp()
    {
        // Started before any screen opens so that nearby-stop and departure requests are answered
        // by the stubs.
        StubNetwork.start();
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the screen opens, as on a phone with location turned
        // on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A GPS fix at Sergels torg. */
    private void fix()
    {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3326);
        here.setLongitude(18.0649);
        here.setAccuracy(20);
        // Stamped with the current time so that the fix is as new as the test itself.
        here.setTime(System.currentTimeMillis());
        // Hands the fix to whatever listeners the app has registered with this LocationManager.
        shadowOf(locations).simulateLocation(here);
    }

    /**
     * Joins row i's name and distance labels with a space. findViewByPosition returns only views
     * that are laid out, so the screen must be laid out first, as the test does with
     * Departures.layout.
     */
    private static String row(NearbyStopFragment page, int i)
    {
        View row = page.nearbyRecyclerView.getLayoutManager().findViewByPosition(i);
        return ((TextView) row.findViewById(R.id.suggestionNameTextView)).getText() + " " + ((TextView) row.findViewById(R.id.suggestionDistanceTextView)).getText();
    }

    @Test
    public void aFixListsTheStopsNearbyAndTheButtonOpensTheNearest()
    {
        // Granted before the screen opens so that the nearby page searches at once instead of
        // showing its request layout.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        DepartureSearchFragment form = Departures.form(screen.get());
        // The location button's dialog: "stops nearby" turns to the nearby page.
        form.getView().findViewById(R.id.locationButton).performClick();
        JourneyForm.idle(0);
        // The latest dialog is the one the location button just opened, and its first item is the
        // stops-nearby choice.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
        // Page 0 of the pager is the nearby page, which is also why getItem(0) is cast to
        // NearbyStopFragment below.
        assertEquals(0, form.pager.getCurrentItem());

        fix();
        NearbyStopFragment nearby = (NearbyStopFragment) form.pagerAdapter.getItem(0);
        // More than two items are awaited because rows 1 and 2 are read below. The button must
        // also be visible before it can be clicked.
        StubNetwork.await(() -> nearby.nearbyAdapter.getItemCount() > 2 && form.nearbySearchButton.getVisibility() == View.VISIBLE);
        // Lays out the screen so that the rows exist as views for row().
        Departures.layout(screen.get());
        // Distances are measured from the Sergels torg fix: T-Centralen at 345 m is the nearest
        // stop, in row 1.
        assertEquals("T-Centralen 345 m", row(nearby, 1));
        assertEquals("Kungsträdgården 533 m", row(nearby, 2));

        // With no favourite saved, the button opens the nearest stop, T-Centralen.
        form.nearbySearchButton.performClick();
        DepartureListFragment list = Departures.list(Departures.shown(screen.get()));
        assertEquals("T-Centralen", list.mStop.getId());
        assertTrue(Departures.lines(list, 1).contains("17"));

        // A row opens its stop's departures too.
        Departures.tap(screen.get(), nearby.nearbyRecyclerView, 2);
        // Row 2, Kungsträdgården at 533 m, opens its own departures.
        assertEquals("Kungsträdgården", Departures.list(Departures.shown(screen.get())).mStop.getId());
    }

    @Test
    public void theButtonPrefersAFavouriteStopNearby()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The favourite is saved before the screen opens, with stopId 9340 and a location close to
        // the fix.
        DepartureBookmark favourite = new DepartureBookmark();
        favourite.name = "Kungsträdgården";
        favourite.stopId = "9340";
        favourite.location = new LatLng(59.33083, 18.07360);
        TravelHistoryStore.instance.saveDepartureBookmark(favourite);
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        DepartureSearchFragment form = Departures.form(screen.get());
        fix();
        // Only the button is awaited, because the listed rows are not read in this test.
        StubNetwork.await(() -> form.nearbySearchButton.getVisibility() == View.VISIBLE);
        form.nearbySearchButton.performClick();
        // The button opens the favourite even though T-Centralen is nearer (345 m against 533 m in
        // the first test); the stop's getName is compared with the favourite's stopId.
        assertEquals("9340", Departures.list(Departures.shown(screen.get())).mStop.getName());
    }

    @Test
    public void withoutPermissionThePageAsksAndAGrantStartsTheSearch()
    {
        // No permission is granted here, so the nearby page shows its request layout instead of
        // searching.
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        DepartureSearchFragment form = Departures.form(screen.get());
        NearbyStopFragment nearby = (NearbyStopFragment) form.pagerAdapter.getItem(0);
        assertEquals(View.VISIBLE, nearby.locationRequiredLayout.getVisibility());
        nearby.locationRequiredLayout.findViewById(R.id.locationRequiredButton).performClick();
        JourneyForm.idle(0);
        // Robolectric records the request the button made through the activity but never answers
        // it, so the test plays the system's part below.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        // The grant is recorded in the shadow application before the callback, so that permission
        // checks made inside the callback pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        // The grant hides the request layout at once, before any fix has arrived.
        assertEquals(View.GONE, nearby.locationRequiredLayout.getVisibility());
        fix();
        StubNetwork.await(() -> nearby.nearbyAdapter.getItemCount() > 2);
        // The first stop row, 1, is again T-Centralen once the fix arrives.
        assertEquals("T-Centralen", nearby.nearbyAdapter.getNearby(1).getId());
    }
}
