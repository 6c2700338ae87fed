/*
 * Checks the journey list a search produces: its rows, paging to earlier and later journeys,
 * opening a details page, the favourite and share actions, and reversing direction while a planner
 * host is down. Each test reaches the list through JourneyForm.results and JourneyForm.list, which
 * give the activity and the JourneyListFragment it shows. Down hosts are named as a
 * comma-separated list in the system property stubserver.down. That property is always cleared in
 * a finally block, so it cannot carry over into later tests.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.db.TravelHistoryStore;
import app.util.CommonUtils;
import app.ui.JourneyDetailsHolder;

/** The list of journeys a search found. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class JourneyResultsTest
{
    @Before
    public void network()
    {
        // Runs before every test; the list loads below are waited on through StubNetwork.await.
        StubNetwork.start();
    }

    /**
     * Keys each journey by its date and time joined with a space. With ISO dates and HH:mm times,
     * string order equals time order, which the ordering check relies on.
     */
    private static List<String> departures(List<Journey> journeys)
    {
        List<String> times = new ArrayList<>();
        for (Journey journey : journeys)
            times.add(journey.getDepartureDate() + " " + journey.getDepartureTime());
        return times;
    }

    @Test
    public void theListShowsCountdownsAndDelaysPagesEarlierAndLaterAndOpensADetailsPage()
    {
        // Tomorrow at 08:00: the journeys and the earlier and later pages fall on one day.
        JourneyActivity screen = JourneyForm.results("Slussen", "Gullmarsplan", LocalDate.now(ZoneId.of("Europe/Stockholm")).plusDays(1).atTime(8, 0));
        JourneyListFragment list = JourneyForm.list(screen);
        assertEquals("From: Slussen", list.fromLabel.getText().toString());
        // The first page holds five journeys; the row loop and the paging check both depend on
        // that count.
        assertEquals(5, list.mJourneys.size());

        // A date section, then the journeys: countdown, times coloured by their delay.
        assertEquals(screen.getString(R.string.general_text_date_tomorrow),
                ((TextView) JourneyForm.row(list.refreshView.refreshableView, 0).findViewById(R.id.sectionTextView)).getText().toString());
        // Row 0 is the date section, so journey i sits at row i and at index i - 1 in mJourneys.
        for (int i = 1; i <= 5; i++)
        {
            JourneyDetailsHolder row = (JourneyDetailsHolder) list.refreshView.refreshableView.getChildViewHolder(JourneyForm.row(list.refreshView.refreshableView, i));
            SubJourney leg = (SubJourney) list.mJourneys.get(i - 1).subJourneys.get(0);
            // The countdown must match CommonUtils.formatDepartureText for the same journey. The
            // start time shown is the first leg's departure time.
            assertEquals(CommonUtils.formatDepartureText(screen, list.mJourneys.get(i - 1)), row.timeToDeparture.getText().toString());
            assertEquals(leg.getDepartureTime(), row.startTime.getText().toString());
            int colour = leg.getDepartureTime().equals(leg.destinationStopId) ? android.R.color.primary_text_light : R.color.delay_red;
            assertEquals(ContextCompat.getColor(screen, colour), row.startTime.getCurrentTextColor());
        }

        // Pulling at the start adds the earlier page, at the end the later one; all in order, none twice.
        List<String> first = departures(list.mJourneys);
        // Calls the pull listener directly. Each page loads asynchronously, so the count is
        // awaited after each pull before the next one.
        list.refreshView.pullEventListener.onPullStartToRefresh(list.refreshView);
        StubNetwork.await(() -> list.mJourneys.size() > 5);
        list.refreshView.pullEventListener.onPullEndToRefresh(list.refreshView);
        // The second wait needs more than nine journeys, past what the first wait accepted, so
        // both the earlier and the later page have arrived.
        StubNetwork.await(() -> list.mJourneys.size() > 9);
        List<String> all = departures(list.mJourneys);
        // The first page must still appear as one unbroken run of five inside the merged list; for
        // example, if two earlier journeys were added, it occupies indices 2 to 6.
        assertEquals(first, all.subList(all.indexOf(first.get(0)), all.indexOf(first.get(0)) + 5));
        // Strictly increasing keys prove the merged list is in order and holds no journey twice,
        // since a duplicate would compare equal.
        for (int i = 1; i < all.size(); i++)
            assertTrue(all.get(i - 1).compareTo(all.get(i)) < 0);
        // Both loads must have ended the refresh indicator.
        assertFalse(list.refreshView.isRefreshing());

        // Row 2 is the second journey, because row 0 is the date section, so the details pager
        // opens at position 1.
        JourneyForm.row(list.refreshView.refreshableView, 2).performClick();
        JourneyForm.idle(0);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof JourneyDetailsPageFragment);
        assertEquals(1, ((JourneyDetailsPageFragment) shown).pagePosition);
    }

    @Test
    public void favouriteAndShareAllTheJourneys()
    {
        JourneyActivity screen = JourneyForm.results("Slussen", "Gullmarsplan");
        // The same menu item toggles. The first tap saves a bookmark with a toast, and the second
        // removes it with another toast.
        shadowOf(screen).clickMenuItem(R.id.favoriteAction);
        assertEquals(screen.getString(R.string.suggestion_bookmark_added), ShadowToast.getTextOfLatestToast());
        List<?> saved = TravelHistoryStore.instance.loadJourneyBookmarks();
        assertEquals(1, saved.size());
        assertEquals("9192", ((JourneyBookmark) saved.get(0)).originStop.getName());
        assertEquals("Gullmarsplan", ((JourneyBookmark) saved.get(0)).destinationStop.getId());
        shadowOf(screen).clickMenuItem(R.id.favoriteAction);
        assertEquals(screen.getString(R.string.suggestion_bookmark_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(TravelHistoryStore.instance.loadJourneyBookmarks().isEmpty());

        // Share wraps the text in a chooser, so the text is read from the chooser's EXTRA_INTENT.
        shadowOf(screen).clickMenuItem(R.id.shareListAction);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Från Slussen till Gullmarsplan\n"));
        // The shared text numbers each journey. Finding "Reseförslag 5" but not "Reseförslag 6"
        // shows that exactly the five listed journeys are shared.
        assertTrue(text, text.contains("Reseförslag 5:\n"));
        assertFalse(text, text.contains("Reseförslag 6:"));
    }

    @Test
    public void reverseDirectionAsksTheOtherApiWhenTheJourneyPlannerIsDownAndKeepsTheListWhenBothAre()
    {
        JourneyListFragment list = JourneyForm.list(JourneyForm.results("Slussen", "Gullmarsplan"));
        // Only the journey planner host is marked down, so reversing has to be answered by sl.se.
        System.setProperty("stubserver.down", "journeyplanner.integration.sl.se");
        try
        {
            shadowOf(list.getActivity()).clickMenuItem(R.id.switchDirectionsAction);
            // The list's query switching to sl.se marks the reversed search as done through the
            // other API.
            StubNetwork.await(() -> list.originalQuery.startsWith("https://sl.se"));
            // The fallback is signalled by a "!" toast.
            assertEquals("!", ShadowToast.getTextOfLatestToast());
            assertEquals("Gullmarsplan", list.fromPlace);
            List<?> legs = list.mJourneys.get(0).subJourneys;
            assertEquals("Gullmarsplan", ((SubJourney) legs.get(0)).originName);
            assertEquals("Slussen", ((SubJourney) legs.get(legs.size() - 1)).destinationName);

            // Both hosts are now down, so the second reversal cannot load anything.
            System.setProperty("stubserver.down", "journeyplanner.integration.sl.se,sl.se");
            shadowOf(list.getActivity()).clickMenuItem(R.id.switchDirectionsAction);
            View wait = list.getActivity().findViewById(R.id.loadingLayout);
            // The loading layout turning invisible marks the failed attempt as finished.
            StubNetwork.await(() -> wait.getVisibility() == View.INVISIBLE);
            // The endpoints are swapped back: the list and its query still go from Gullmarsplan.
            assertEquals("Gullmarsplan", list.mQueryBuilder.originName);
            assertEquals("Gullmarsplan", list.fromPlace);
        }
        finally
        {
            // Cleared even when an assertion fails, so other tests run with every host up.
            System.clearProperty("stubserver.down");
        }
    }
}
