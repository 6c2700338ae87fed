package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.db.TravelHistoryStore;
import app.ui2.FavoriteJourneyFragment;
import app.ui2.PageFavoriteFragment;

/** The favourites screen's three tabs; a tap runs the stored search and opens its result. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest
{
    @Before
    public void favourites()
    {
        StubNetwork.start();
        // getInstance is called here first; the tests that follow reach the same store through
        // TravelHistoryStore.instance.
        TravelHistoryStore store = TravelHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        DepartureBookmark slussen = new DepartureBookmark();
        slussen.name = "Slussen";
        slussen.stopId = "9192";
        slussen.location = new LatLng(59.31951, 18.07216);
        store.saveDepartureBookmark(slussen);
        JourneyBookmark trip = new JourneyBookmark();
        trip.bookmarkName = "Ropsten - Gullmarsplan";
        trip.originStop = stop("9220", "Ropsten", 59.35738, 18.10228);
        trip.destinationStop = stop("9189", "Gullmarsplan", 59.29907, 18.08085);
        trip.journeyType = 62;
        store.saveJourneyBookmark(trip);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("deviation_lines", "4,17").commit();
    }

    /**
     * The site id goes into address; the reverse test later reads it back through
     * originStop.getId().
     */
    private static Suggestion stop(String siteId, String name, double lat, double lon)
    {
        Suggestion stop = new Suggestion();
        stop.address = siteId;
        stop.name = name;
        stop.location = new LatLng(lat, lon);
        stop.type = 1;
        return stop;
    }

    private static Object page(FavoriteActivity activity, int index)
    {
        // Returns the adapter's cached page for the index, or null if that page has not been
        // created, so callers use it only after setup.
        return activity.favoriteFragment.pagerAdapter.fragmentCache.get(index, null);
    }

    @Test
    public void tapOnAFavouriteRunsItsSearchAndOpensTheResult()
    {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

        // Departures tab: row 1 (row 0 is the parallax header) is Slussen.
        ((PageFavoriteFragment) page(activity, 0)).listView.performItemClick(null, 1, 0);
        // Waits until the search has started the departures screen, then consumes that intent so
        // the journeys tab's wait sees a new one.
        StubNetwork.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DepartureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stop handed on has the bookmark's site id 9192 as its name.
        assertEquals("9192", ((Stop) MapCallbacks.getFirstInstance().data).getName());
        DepartureResult departures = (DepartureResult) MapCallbacks.getFirstInstance().host;
        assertFalse(departures.departures.isEmpty());
        for (Object departure : departures.departures)
            assertTrue(Arrays.asList("13", "14", "17", "82").contains(((Departure) departure).platform));

        // Journeys tab.
        ((FavoriteJourneyFragment) page(activity, 1)).listView.performItemClick(null, 1, 0);
        StubNetwork.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(JourneyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The journey result comes from the second MapCallbacks instance, while the departure
        // result comes from the first.
        JourneyPlannerResult journeys = (JourneyPlannerResult) MapCallbacks.getSecondInstance().data;
        assertFalse(journeys.journeys.isEmpty());
        assertEquals("Ropsten", journeys.journeys.get(0).journeyId);
        assertEquals("Gullmarsplan", journeys.journeys.get(0).journeyDate);
    }

    @Test
    public void trafficStatusTabListsTheFollowedLinesAndOpensADeviation()
    {
        ActivityController<FavoriteActivity> screen = Robolectric.buildActivity(FavoriteActivity.class).setup();
        FavoriteActivity activity = screen.get();
        PageFavoriteTrafficStatusFragment status = (PageFavoriteTrafficStatusFragment) page(activity, 2);
        // The pager is moved to tab 2 before its refresh action is clicked.
        activity.favoriteFragment.pager.setCurrentItem(2);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refreshTrafficStatusAction));
        // Waits until the refresh fills the adapter; the exact count is checked only after that.
        StubNetwork.await(() -> status.adapter.getCount() > 0);
        // Of the deviations in force only bus 4's concerns a followed line (4, 17).
        assertEquals(1, status.adapter.getCount());
        assertTrue(status.adapter.getItem(0).getItems().contains("4"));

        // Position 1 maps to adapter item 0, the only deviation.
        status.listView.performItemClick(null, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficStatusActivity.class.getName(), details.getComponent().getClassName());
        // assertSame: the extra is the adapter item itself, not an equal copy.
        assertSame(status.adapter.getItem(0), details.getParcelableExtra("extra_deviation"));

        // Back on the screen, a row opens the details again.
        screen.pause().stop().restart().start().resume();
        status.listView.performItemClick(null, 1, 0);
        assertEquals(TrafficStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reverseOnTheJourneysTabSearchesTheReturnTrip()
    {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        FavoriteJourneyFragment journeys = (FavoriteJourneyFragment) page(activity, 1);
        // Calls the long-click listener directly on position 1, the one stored journey.
        journeys.listView.getOnItemLongClickListener().onItemLongClick(journeys.listView, null, 1, 0);
        // Idles the main looper so the options dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Options: remove, reverse.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second option, reverse.
        options.performItemClick(null, 1, 1);
        StubNetwork.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JourneyPlannerResult journeys2 = (JourneyPlannerResult) MapCallbacks.getSecondInstance().data;
        assertEquals("Gullmarsplan", journeys2.journeys.get(0).journeyId);
        assertEquals("Ropsten", journeys2.journeys.get(0).journeyDate);
        // The stored favourite keeps its direction.
        assertEquals("Ropsten", ((JourneyBookmark) TravelHistoryStore.instance.loadJourneyBookmarks().get(0)).originStop.getId());
    }

    @Test
    public void anUnknownStopClosesTheWaitScreenAndOpensNothing()
    {
        DepartureBookmark unknown = new DepartureBookmark();
        unknown.name = "Nowhere";
        unknown.stopId = "1234";
        unknown.location = new LatLng(59.3, 18.0);
        TravelHistoryStore.instance.saveDepartureBookmark(unknown);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        PageFavoriteFragment departures = (PageFavoriteFragment) page(activity, 0);
        // Adapter item 0 sits at row 1, so the new bookmark is clicked at row 1 if listed first,
        // otherwise at row 2; the test holds for either order.
        int row = "Nowhere".equals(((DepartureBookmark) departures.adapter.getItem(0)).name) ? 1 : 2;
        departures.listView.performItemClick(null, row, 0);
        View waitScreen = activity.findViewById(R.id.loadingLayout);
        // The wait screen shows as soon as the row is clicked.
        assertEquals(View.VISIBLE, waitScreen.getVisibility());
        // The test then waits for the wait screen to go away once the search for stop 1234 ends,
        // and it then expects that nothing was started.
        StubNetwork.await(() -> waitScreen.getVisibility() != View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletsShowTheThreeListsSideBySide()
    {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // In this layout each list has its own container and is found by id, not through the pager
        // cache.
        PageFavoriteFragment departures = (PageFavoriteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.departure_favorite_container);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.journey_favorite_container) instanceof FavoriteJourneyFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.traffic_status_favorite_container) instanceof PageFavoriteTrafficStatusFragment);
        departures.listView.performItemClick(null, 1, 0);
        StubNetwork.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("9192", ((Stop) MapCallbacks.getFirstInstance().data).getName());
    }
}
