/*
 * Tests favourite stops on the departure search screen, with ThreadedFilter shadowing the
 * typeahead. setUp starts the stub network and opens the screen through Departures, keeping its
 * controller and search fragment for every test. favourites returns pager page 2, names lays the
 * screen out and reads each row's name from position 1 on, and option long-presses a row and
 * clicks the dialog entry whose text matches a string resource. Favourites are added through the
 * departures menu, the store, or a nearby stop. The tests check the list, the started intents and
 * the wait screen.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.db.TravelHistoryStore;
import app.ui2.DepartureBookmarkFragment;
import app.ui2.NearbyStopFragment;

/** Favourite stops on the departure search screen: added, listed, removed, and their options. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class FavoriteStopsTest
{
    private ActivityController<DepartureSearchActivity> screen;
    private DepartureSearchFragment form;

    @Before
    public void setUp()
    {
        StubNetwork.start();
        screen = Departures.open();
        form = Departures.form(screen.get());
    }

    private DepartureBookmarkFragment favourites()
    {
        // Page 2 of the search fragment's pager is the favourites list.
        return (DepartureBookmarkFragment) form.pagerAdapter.getItem(2);
    }

    private List<String> names()
    {
        RecyclerView rows = favourites().recyclerView;
        // Laying out first makes findViewByPosition return views; the loop starts at 1 because
        // position 0 is the header.
        Departures.layout(screen.get());
        List<String> names = new ArrayList<>();
        for (int i = 1; i < rows.getAdapter().getItemCount(); i++)
            names.add(((TextView) rows.getLayoutManager().findViewByPosition(i).findViewById(R.id.suggestionNameTextView)).getText().toString());
        return names;
    }

    /** Long-presses a row and picks the option with the given label. */
    private void option(RecyclerView rows, int row, int label)
    {
        assertTrue(Departures.longPress(screen.get(), rows, row));
        // Lets pending work run so the options dialog exists before it is read.
        JourneyForm.idle(0);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++)
            if (((app.ui2.DialogItem) options.getItemAtPosition(i)).text.equals(screen.get().getString(label)))
            {
                options.performItemClick(null, i, 0);
                return;
            }
        throw new AssertionError("no option " + screen.get().getString(label));
    }

    @Test
    public void aStopMadeFavouriteIsListedAndRemoved()
    {
        // Typing the name starts a search; shown waits for DepartureActivity and sets it up.
        JourneyForm.type(form.stopEditText, "Slussen");
        DepartureActivity departures = Departures.shown(screen.get());
        assertTrue(Departures.menu(departures, R.id.favoriteAction));
        // The pause and resume let the search screen catch up with the new favourite before names
        // are read.
        screen.pause().resume();
        assertEquals(List.of("Slussen"), names());

        // Row 1 is the only favourite.
        option(favourites().recyclerView, 1, R.string.suggestion_bookmark_action_remove);
        assertEquals(List.of(), names());
        assertTrue(TravelHistoryStore.instance.loadDepartureBookmarks().isEmpty());
    }

    @Test
    public void aFavouritesOptionsOpenItsStationMapMapAndStreetView()
    {
        DepartureBookmark slussen = new DepartureBookmark();
        slussen.name = "Slussen";
        slussen.stopId = "9192";
        slussen.location = new LatLng(59.31951, 18.07216);
        TravelHistoryStore.instance.saveDepartureBookmark(slussen);
        screen.pause().resume();
        RecyclerView rows = favourites().recyclerView;

        // A PDF intent is given a resolving viewer, so the station-map option finds an app to open
        // the file.
        Intent pdf = new Intent();
        pdf.setType("application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(screen.get().getPackageManager()).addResolveInfoForIntent(pdf, viewer);
        option(rows, 1, R.string.suggestion_history_action_station_map);
        StubNetwork.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        // The started intent points at the PDF named by the stop id, 9192.
        assertTrue(shadowOf(screen.get()).getNextStartedActivity().getData().toString().endsWith("/downloads/9192.pdf"));
        // The wait screen is hidden again once the viewer is started.
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.loadingLayout).getVisibility());

        option(rows, 1, R.string.suggestion_history_action_show_on_map);
        Intent map = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("9192", ((Stop) map.getParcelableExtra("extra_stop")).getName());

        option(rows, 1, R.string.suggestion_history_action_street_view);
        Intent streetView = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), streetView.getComponent().getClassName());
        // Street view receives the bookmark's coordinates inside a Stop extra.
        assertEquals(slussen.location, ((Stop) streetView.getParcelableExtra("extra_my_stop")).getCoordinate());
    }

    @Test
    public void aNearbyStopMadeFavouriteShowsItsNameAndSearchesItsSiteId()
    {
        // Permission and an enabled GPS provider are set before the resume, so the nearby tab can
        // get the simulated location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen.pause().resume();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3326);
        here.setLongitude(18.0649);
        shadowOf(locations).simulateLocation(here);
        NearbyStopFragment nearby = (NearbyStopFragment) form.pagerAdapter.getItem(0);
        // A count above one means at least one stop besides the header row.
        StubNetwork.await(() -> nearby.nearbyAdapter.getItemCount() > 1);

        option(nearby.nearbyRecyclerView, 1, R.string.suggestion_bookmark_action_add_favorite);
        // The favourite shows the nearby stop's name.
        assertEquals(List.of("T-Centralen"), names());
        Departures.tap(screen.get(), favourites().recyclerView, 1);
        // Tapping that favourite searches with site id 9001, read back from the departure list's
        // stop.
        assertEquals("9001", Departures.list(Departures.shown(screen.get())).mStop.getName());
    }

    @Test
    public void aStationMapThatCannotBeDownloadedClosesTheWaitScreen()
    {
        // 9180 has a station map in the app's registry, but the server has none (404).
        DepartureBookmark gullmarsplan = new DepartureBookmark();
        gullmarsplan.name = "Gullmarsplan";
        gullmarsplan.stopId = "9180";
        gullmarsplan.location = new LatLng(59.2991, 18.0808);
        TravelHistoryStore.instance.saveDepartureBookmark(gullmarsplan);
        screen.pause().resume();
        option(favourites().recyclerView, 1, R.string.suggestion_history_action_station_map);
        View wait = screen.get().findViewById(R.id.loadingLayout);
        // The wait screen shows while the download runs, goes invisible after it fails, and no
        // activity is started.
        assertEquals(View.VISIBLE, wait.getVisibility());
        StubNetwork.await(() -> wait.getVisibility() == View.INVISIBLE);
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }
}
