/*
 * Robolectric tests that drive the departures screen from the search screen. Each test builds a
 * stop suggestion, submits it on the search form, and inspects the opened DepartureActivity: its
 * list fragment, the per-transport pages and the menu. Requests for departures, refreshes and the
 * station map are answered by the stub network. StubNetwork.await waits until a stated UI
 * condition holds. Bookmarks and remembered tabs are checked through TravelHistoryStore, and the
 * last test runs under a large-landscape qualifier to get the two-pane layout.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.db.TravelHistoryStore;
import app.util.CommonUtils;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;

/** The departures screen of a stop: tabs, countdown, refresh, remembered tab, menu actions, tablet pane. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class DepartureActivityTest
{
    private ActivityController<DepartureSearchActivity> search;

    @Before
    public void setUp()
    {
        // The stub network is started before the search screen opens, so it is already in place
        // when the screen comes up.
        StubNetwork.start();
        search = Departures.open();
    }

    /** Picks a stop on the search screen (as a map pick or history row hands it over) and opens its departures. */
    private ActivityController<DepartureActivity> departures(String name, String siteId)
    {
        // The suggestion is built by hand: the site id goes in the address field, with type 1 and
        // a fixed coordinate that the street-view check later expects back unchanged.
        Suggestion stop = new Suggestion();
        stop.name = name;
        stop.address = siteId;
        stop.type = 1;
        stop.location = new LatLng(59.3195, 18.0722);
        DepartureSearchFragment form = Departures.form(search.get());
        form.setSuggestion(stop);
        // Submitting the form starts DepartureActivity, and Departures.opened returns the
        // controller of the activity started from the search screen.
        form.searchButton.performClick();
        return Departures.opened(search.get());
    }

    private static TextView countdown(DepartureListPageFragment page)
    {
        // The page's activity is laid out first so the list view has child rows; row 0 is the
        // page's first departure.
        Departures.layout(page.getActivity());
        return page.listView.getChildAt(0).findViewById(R.id.timeToDepartureTextView);
    }

    @Test
    public void tabsByTransportTypeRecountEachMinuteAndRefresh()
    {
        DepartureActivity screen = departures("Slussen", "9192").get();
        DepartureListFragment list = Departures.list(screen);
        assertTrue(Departures.lines(list, 0).isEmpty());
        assertTrue(java.util.List.of("13", "14", "17").containsAll(Departures.lines(list, 1)));
        assertFalse(Departures.lines(list, 1).isEmpty());
        assertTrue(Departures.lines(list, 4).stream().allMatch("82"::equals));

        // Each minute's TIME_TICK rebinds the rows: a departure 5 minutes ahead reads "5 min".
        DepartureListPageFragment metro = (DepartureListPageFragment) list.pagerAdapter.fragments.get(1, null);
        // Laying out once makes the first row exist before its departure time is replaced.
        countdown(metro);
        // Stockholm time plus five minutes, formatted HH:mm, so at 14:58 the first departure's
        // date becomes "15:03".
        Calendar in5 = CommonUtils.getStockholmNow();
        in5.add(Calendar.MINUTE, 5);
        ((Departure) metro.adapter.getItem(0)).date = String.format("%02d:%02d", in5.get(Calendar.HOUR_OF_DAY), in5.get(Calendar.MINUTE));
        // ACTION_TIME_TICK is the per-minute system broadcast, sent here directly; idle(0) lets
        // queued work run so the rebind happens before the text is read.
        screen.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        JourneyForm.idle(0);
        assertEquals("5 min", countdown(metro).getText().toString());

        // Pulling a tab down fetches the departures again.
        metro.adapter.clear();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(metro.swipeRefresh, "mListener")).onRefresh();
        // The loading layout shows as soon as the refresh starts and turns INVISIBLE once the stub
        // answers, which is what await polls for.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());
        StubNetwork.await(() -> screen.findViewById(R.id.loadingLayout).getVisibility() == View.INVISIBLE);
        // The refilled page has one row for each entry that Departures.lines reports for tab 1.
        assertEquals(Departures.lines(list, 1).size(), metro.adapter.getCount());
        assertFalse(metro.adapter.isEmpty());
    }

    @Test
    public void theTabIsRememberedPerStop()
    {
        ActivityController<DepartureActivity> slussen = departures("Slussen", "9192");
        // Tab 4 is chosen before the activity is destroyed. The next visit to site 9192 reopens on
        // it, while Odenplan (9117) has nothing stored and opens on tab 0.
        Departures.list(slussen.get()).pager.setCurrentItem(4);
        // Leaving the screen stores the tab of this stop (SQLite); the next visit opens on it.
        slussen.pause().stop().destroy();
        assertEquals(4, Departures.list(departures("Slussen", "9192").get()).pager.getCurrentItem());
        assertEquals(0, Departures.list(departures("Odenplan", "9117").get()).pager.getCurrentItem());
    }

    @Test
    public void theMenuTogglesTheFavouriteAndOpensMapStreetViewAndStationMap()
    {
        DepartureActivity screen = departures("Slussen", "9192").get();
        // The favourite action toggles: the first press bookmarks site 9192 under the stop name,
        // and the second press removes it.
        assertTrue(Departures.menu(screen, R.id.favoriteAction));
        assertTrue(TravelHistoryStore.instance.isBookmarked("9192"));
        assertEquals("Slussen", ((DepartureBookmark) TravelHistoryStore.instance.loadDepartureBookmarks().get(0)).name);
        assertTrue(Departures.menu(screen, R.id.favoriteAction));
        assertFalse(TravelHistoryStore.instance.isBookmarked("9192"));

        assertTrue(Departures.menu(screen, R.id.streetViewAction));
        Intent streetView = shadowOf(screen).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), streetView.getComponent().getClassName());
        // Street view gets the same coordinate that was put on the suggestion.
        assertEquals(new LatLng(59.3195, 18.0722), streetView.getParcelableExtra("extra_my_coordinate"));

        // The station map (Slussen has one) is downloaded and handed to a PDF viewer through the FileProvider.
        Intent pdf = new Intent();
        pdf.setType("application/pdf");
        // A viewer for application/pdf is registered with the shadow package manager, so the
        // station-map intent has an activity to resolve to.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(pdf, viewer);
        assertTrue(Departures.menu(screen, R.id.stationMapAction));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());
        StubNetwork.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());
        // The URI is made of the fileprovider authority, the downloads path and the site id as the
        // file name.
        assertEquals("content://com.jaldarel.stockholmcommute.fileprovider/downloads/9192.pdf", opened.getData().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());

        // The stop on the map, where picking another stop is off.
        assertTrue(Departures.menu(screen, R.id.mapAction));
        JourneyForm.idle(0);
        // After the map action, main_container holds the map fragment, and stop selection is
        // switched off there.
        FindStopMapFragment map = (FindStopMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(map.mIsSelectStopDisabled);
    }

    @Test
    public void departuresOverTheWholeDayAreListedInTheOrderTheyRun()
    {
        // Every 10 minutes for a day from just after the time of 12 hours ago, handed over in a mixed order.
        int from = CommonUtils.parseHhMmOrZero(CommonUtils.formatTime(new Date(System.currentTimeMillis() - 12 * 3600000L)));
        List<String> times = new ArrayList<>();
        DepartureResult result = new DepartureResult();
        for (int minutes = from + 10; minutes < from + 1440; minutes += 10)
        {
            Departure departure = new Departure("17", "Åkeshov");
            // date and time are set equal, and times records the order in which the departures
            // were created.
            departure.date = departure.time = CommonUtils.formatMinutesOfDay(minutes);
            departure.status = 2;
            times.add(departure.date);
            result.departures.add(departure);
        }
        // The fixed seed makes the shuffled order the same on every run.
        Collections.shuffle(result.departures, new Random(2));

        DepartureListFragment list = Departures.list(departures("Slussen", "9192").get());
        // The result goes straight to showDepartures for the list's own stop, without a network
        // request.
        list.showDepartures(list.mStop, result, 2);
        List<String> listed = new ArrayList<>();
        for (Departure departure : list.mDepartures)
            listed.add(departure.date);
        // mDepartures must come back in creation order, running from just after 12 hours ago
        // across the day.
        assertEquals(times, listed);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void aTabletShowsTheStopOnAMapBesideTheList()
    {
        DepartureActivity screen = departures("Slussen", "9192").get();
        // Idling lets the two pane fragments attach before they are looked up.
        JourneyForm.idle(0);
        // With sw720dp-land, the list and the details have their own containers, and the map sits
        // inside the details fragment.
        DepartureListFragment list = (DepartureListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.list_container);
        assertTrue(Departures.lines(list, 4).contains("82"));
        DepartureDetailsFragment details = (DepartureDetailsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.details_container);
        FindStopMapFragment map = (FindStopMapFragment) details.getChildFragmentManager().findFragmentById(R.id.mapLayout);
        assertTrue(map.mIsSelectStopDisabled);
        assertEquals("Slussen", ((Stop) map.mStops.get(0)).getId());

        // Refreshing a tab reaches the list in its pane.
        DepartureListPageFragment ferry = (DepartureListPageFragment) list.pagerAdapter.fragments.get(4, null);
        ferry.adapter.clear();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(ferry.swipeRefresh, "mListener")).onRefresh();
        // Refreshing the ferry page in the tablet pane refills it, and await returns once it is no
        // longer empty.
        StubNetwork.await(() -> !ferry.adapter.isEmpty());
    }
}
