/*
 * Robolectric test of the searched-stops page of the journey search screen. A search made through
 * JourneyForm stores two stops in TravelHistoryStore's suggestion_history table. The test then
 * opens the form, turns the pager to page 1 and drives each row's options through
 * JourneyForm.option. It fills from, via and to, starts the map, street view and station map
 * screens, plans a trip from the current location and removes entries. The steps depend on their
 * order, because each one can change the stored history; travelling adds a "My location" entry.
 * ThreadedFilter is named in @Config, so the form's typeahead filters run on a worker thread.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db.TravelHistoryStore;
import app.ui2.PageSuggestionHistoryFragment;

/** The searched stops page of the journey search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class StopHistoryTest
{
    /**
     * StubNetwork.start must run before any JourneyForm call, because it gives this test's
     * application a fresh request queue and a fresh TravelHistoryStore.
     */
    @Before
    public void network()
    {
        StubNetwork.start();
    }

    /**
     * Reads the history through the store singleton and collects getId of each entry, which gives
     * the stop names. The first assertion shows the order: after Gullmarsplan is made 1000 ms
     * older, Slussen comes first, so the newest entry leads.
     */
    private static List<String> history()
    {
        List<String> names = new ArrayList<>();
        for (Object stop : TravelHistoryStore.instance.loadSuggestionHistory(false))
            names.add(((Stop) stop).getId());
        return names;
    }

    @Test
    public void searchedStopsAreListedWithTheirOptions()
    {
        // Runs a full search from Slussen to Gullmarsplan, which stores both stops as searched
        // stops.
        JourneyForm.results("Slussen", "Gullmarsplan");
        // Both are kept by the same search, often in the same millisecond: the destination is made the older.
        TravelHistoryStore.instance.database.execSQL("UPDATE suggestion_history SET timestamp = timestamp - 1000 WHERE name = ?",
                new Object[] {"Gullmarsplan"});
        // This order holds only because of the UPDATE above; with equal timestamps either stop
        // could come first.
        assertEquals(List.of("Slussen", "Gullmarsplan"), history());
        JourneySearchFragment form = JourneyForm.open();
        // Page 1 of the pager is the history page, and its fragment's recyclerView is read
        // directly below.
        form.pager.setCurrentItem(1);
        RecyclerView rows = ((PageSuggestionHistoryFragment) form.pagerAdapter.getItem(1)).recyclerView;
        // There is one row more than there are stored stops: 2 stops give 3 rows here, and 1 stop
        // gives 2 rows at the end. So row n shows history entry n-1, which means row 1 is Slussen
        // and row 2 is Gullmarsplan.
        assertEquals(3, rows.getAdapter().getItemCount());

        // Use as from, via and to.
        JourneyForm.option(rows, 2, form.getString(R.string.journey_planner_edit_from));
        // Choosing via also ticks viaCheckBox, as asserted below.
        JourneyForm.option(rows, 1, form.getString(R.string.journey_planner_edit_via));
        JourneyForm.option(rows, 2, form.getString(R.string.journey_planner_edit_to));
        assertEquals("Gullmarsplan", form.departureEditText.getText().toString());
        assertTrue(form.viaCheckBox.isChecked());
        assertEquals("Slussen", form.viaEditText.getText().toString());
        // The to field is checked through mToSuggestion.getName, which gives "9189" rather than a
        // stop name.
        assertEquals("9189", form.mToSuggestion.getName());

        // Map, street view and the station map open their screens.
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_history_action_show_on_map));
        // getNextStartedActivity removes the intent from the shadow's queue, so each later check
        // sees only the screen its own option started.
        Intent map = shadowOf(form.getActivity()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The stop travels as the Parcelable extra "extra_stop"; here getName is what is compared.
        assertEquals("9192", ((Stop) map.getParcelableExtra("extra_stop")).getName());
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_history_action_street_view));
        assertEquals(StreetViewActivity.class.getName(), shadowOf(form.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Registers an activity for the type application/pdf in the shadow package manager.
        // Without it, Robolectric resolves no activity for that intent, and the station map option
        // would have no viewer to open.
        Intent pdf = new Intent();
        pdf.setType("application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(form.getActivity().getPackageManager()).addResolveInfoForIntent(pdf, viewer);
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_history_action_station_map));
        // The viewer starts only after a network reply, so the main looper is pumped until an
        // activity is queued. peekNextStartedActivity leaves the intent in place for the
        // getNextStartedActivity below.
        StubNetwork.await(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(form.getActivity()).getNextStartedActivity().getData().toString().endsWith("/downloads/9192.pdf"));

        // Travel there: from where the user is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3575);
        here.setLongitude(18.1020);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Pausing and resuming runs the screen's lifecycle callbacks again after the location
        // setup.
        JourneyForm.screen.pause().resume();
        // Travelling to row 1 (Slussen) plans the trip from the last known fix; the started intent
        // arrives only after the server replies.
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_history_action_travel_to));
        StubNetwork.await(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        // The intent JourneyForm started is handed to a new JourneyActivity, and JourneyForm.list
        // takes its list fragment.
        JourneyListFragment list = JourneyForm.list(Robolectric.buildActivity(JourneyActivity.class, shadowOf(form.getActivity()).getNextStartedActivity()).setup().get());
        // The server's reply starts the first leg at Ropsten, and the destination is the chosen
        // row's stop.
        assertEquals("Ropsten", ((SubJourney) list.mJourneys.get(0).subJourneys.get(0)).originName);
        assertEquals("Slussen", list.toPlace);

        // "My location" is kept too; delete it and Slussen.
        JourneyForm.screen.pause().resume();
        // (The two were kept in the same millisecond: either may come first.)
        assertEquals("Gullmarsplan", history().get(2));
        assertTrue(history().contains(form.getString(R.string.dialog_find_stop_my_location)));
        // Row 1 is removed twice. This deletes the two newest entries, My location and Slussen, in
        // whichever order they were stored.
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_bookmark_action_remove));
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_bookmark_action_remove));
        assertEquals(List.of("Gullmarsplan"), history());
        // One stored stop leaves two rows, following the rule of one row more than there are
        // stops.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
