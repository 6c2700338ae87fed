/*
 * Robolectric tests of the journey search form. Each test opens the form through JourneyForm,
 * types an origin and a destination, sets the time, modes and options, submits, and checks the
 * JourneyListFragment that opens. A stub network is started before each test. The system property
 * stubserver.down and the global preferences decide which planner API answers. The checks cover
 * the journeys listed, the query kept in originalQuery, the search saved in TravelHistoryStore,
 * and that a search put off by a permission grant starts nothing once the form is gone.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.TravelHistoryStore;

/** Plan a journey from the journey search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class JourneySearchTest
{
    @Before
    public void network()
    {
        StubNetwork.start();
    }

    @Test
    public void anArrivalSearchWithPickedDateTimeModesAndTransfersOpensTheResultsAndIsKept()
    {
        JourneySearchFragment form = JourneyForm.open();
        JourneyForm.type(form.departureEditText, "Odenplan");
        JourneyForm.type(form.arrivalEditText, "Gullmarsplan");

        // Tomorrow, arriving by 09:00, buses only, no transfers.
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Europe/Stockholm")).plusDays(1);
        // JourneyForm.when sets both fields: the time shows as HH:mm, and the date as LocalDate's
        // ISO text, for example 2024-05-02.
        JourneyForm.when(form, tomorrow.atTime(9, 0));
        assertEquals("09:00", form.timeTextView.getText().toString());
        assertEquals(tomorrow.toString(), form.dateTextView.getText().toString());
        form.getView().findViewById(R.id.arrivalRadioButton).performClick();
        form.metroCheckBox.setChecked(false);
        form.trainCheckBox.setChecked(false);
        form.selectNoTransfersTextView.performClick();
        JourneyForm.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("No transfers", form.selectNoTransfersTextView.getText().toString());

        JourneyListFragment list = JourneyForm.list(JourneyForm.search(form));
        assertEquals(5, list.mJourneys.size());
        for (Journey journey : list.mJourneys)
        {
            assertEquals(1, journey.subJourneys.size());
            assertEquals("4", ((SubJourney) journey.subJourneys.get(0)).lineNumber);
            assertEquals(tomorrow.toString(), journey.getArrivalDate());
            // By the timetable: a run may be late.
            assertTrue(((SubJourney) journey.subJourneys.get(0)).originalArrivalTime.compareTo("09:00") <= 0);
        }
        // The fifth journey arrives at 08:40 or later, so the list ends close to the 09:00 limit.
        assertTrue(list.mJourneys.get(4).getArrivalTime().compareTo("08:40") >= 0);

        // The search is kept in the journey search history.
        List<?> history = TravelHistoryStore.instance.loadJourneySearchHistory();
        JourneyBookmark kept = (JourneyBookmark) history.get(0);
        assertEquals("Odenplan", kept.originStop.getId());
        assertEquals("Gullmarsplan", kept.destinationStop.getId());
        assertFalse(kept.isDeparture);
        assertEquals("09:00", kept.timeText);
        // The kept mode value is the sum 2 + 16 + 32 = 50 for the choices made above.
        assertEquals(2 + 16 + 32, kept.journeyType);
    }

    @Test
    public void aSearchViaAStopListsTripsThatPassIt()
    {
        JourneySearchFragment form = JourneyForm.open();
        JourneyForm.type(form.departureEditText, "Odenplan");
        JourneyForm.type(form.arrivalEditText, "Gullmarsplan");
        form.viaCheckBox.performClick();
        JourneyForm.type(form.viaEditText, "Fridhemsplan");
        JourneyForm.when(form, LocalDate.now(ZoneId.of("Europe/Stockholm")).plusDays(1).atTime(8, 0));

        // Fridhemsplan is off the direct line 17: each trip gets there (a change or a stop on the way) and goes on.
        JourneyListFragment list = JourneyForm.list(JourneyForm.search(form));
        // The via stop reaches the query as viaId=9115, and the query is printed if this check
        // fails.
        assertTrue(list.originalQuery, list.originalQuery.contains("viaId=9115"));
        assertFalse(list.mJourneys.isEmpty());
        for (Journey journey : list.mJourneys)
        {
            // Per journey, the stops are listed in order: each leg's origin, its intermediate stop
            // ids, then its destination.
            List<String> stops = new ArrayList<>();
            for (Object leg : journey.subJourneys)
            {
                SubJourney sub = (SubJourney) leg;
                stops.add(sub.originName);
                for (IntermediateStop stop : sub.intermediateStops)
                    stops.add(stop.stopId);
                stops.add(sub.destinationName);
            }
            assertEquals("Odenplan", stops.get(0));
            assertEquals("Gullmarsplan", stops.get(stops.size() - 1));
            assertTrue(stops.toString(), stops.contains("Fridhemsplan"));
        }
    }

    @Test
    public void aSearchTheJourneyPlannerFailsIsSentOnceToTheOtherApi()
    {
        JourneySearchFragment form = JourneyForm.open();
        JourneyForm.type(form.departureEditText, "Slussen");
        JourneyForm.type(form.arrivalEditText, "Gullmarsplan");
        // This property marks the journey planner host as down for the stub server; finally clears
        // it so later tests see the host up again.
        System.setProperty("stubserver.down", "journeyplanner.integration.sl.se");
        try
        {
            JourneyListFragment list = JourneyForm.list(JourneyForm.search(form));
            // The failure shows a "!" toast, and the search is answered by the SearchTravelById
            // endpoint, with five journeys from Slussen.
            assertEquals("!", ShadowToast.getTextOfLatestToast());
            assertTrue(list.originalQuery.startsWith("https://sl.se/api/en/TravelPlanner/SearchTravelById/"));
            assertEquals(5, list.mJourneys.size());
            assertEquals("Slussen", list.fromPlace);
        }
        finally
        {
            System.clearProperty("stubserver.down");
        }
    }

    @Test
    public void leavingTheFormRightAfterAllowingLocationSearchesNothing()
    {
        JourneySearchFragment form = JourneyForm.open();
        JourneyForm.type(form.departureEditText, "Odenplan");
        JourneyForm.type(form.arrivalEditText, "Gullmarsplan");
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // 2: the form's location permission request.
        form.onRequestPermissionsResult(2, location, new int[] {PackageManager.PERMISSION_GRANTED});
        JourneyForm.screen.pause().stop().destroy();

        // The search the grant put off comes after the form is gone.
        JourneyForm.idle(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSlFormatSearchesByArrivalToo()
    {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences select the SL API and stamp its check time with now; commit writes them
        // synchronously before the form opens.
        Screens.global().edit().putString(app.getString(R.string.preferred_journey_planer_api), "SL")
                .putLong(app.getString(R.string.preferable_api_check_time), System.currentTimeMillis()).commit();
        JourneySearchFragment form = JourneyForm.open();
        JourneyForm.type(form.departureEditText, "Ropsten");
        JourneyForm.type(form.arrivalEditText, "Gullmarsplan");
        // Request code 1 with hourOfDay 23 and minute 0 sets the search time to 23:00, as a time
        // picker's result would.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("hourOfDay", 23).putExtra("minute", 0));
        form.getView().findViewById(R.id.arrivalRadioButton).performClick();

        JourneyListFragment list = JourneyForm.list(JourneyForm.search(form));
        // An arrival search in the SL format puts "/arrive/" in the query. Every arrival is at or
        // before 23:00, and the last one is no earlier than 22:40.
        assertTrue(list.originalQuery, list.originalQuery.contains("/arrive/"));
        for (Journey journey : list.mJourneys)
            assertTrue(journey.getArrivalTime().compareTo("23:00") <= 0);
        assertTrue(list.mJourneys.get(list.mJourneys.size() - 1).getArrivalTime().compareTo("22:40") >= 0);
    }
}
