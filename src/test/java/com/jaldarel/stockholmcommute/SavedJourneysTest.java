/*
 * Tests the saved journeys page, item 3 of the journey search pager: a journey is saved from the
 * results menu, searched by a tap, reversed and removed through the row's options. saved() reads
 * bookmarks straight from TravelHistoryStore, and searched() builds the JourneyActivity the app
 * started. Each step is therefore checked both in the store and in what the app launches. Each
 * search waits on StubNetwork.await until an activity has been started.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.db.TravelHistoryStore;
import app.ui2.JourneyBookmarkFragment;

/** The saved journeys page of the journey search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class SavedJourneysTest
{
    @Before
    public void network()
    {
        StubNetwork.start();
    }

    private static List<String> saved()
    {
        List<String> journeys = new ArrayList<>();
        // Each stored bookmark is cast to JourneyBookmark and written as origin id, " - ",
        // destination id, in the order the store returns them.
        for (Object saved : TravelHistoryStore.instance.loadJourneyBookmarks())
            journeys.add(((JourneyBookmark) saved).originStop.getId() + " - " + ((JourneyBookmark) saved).destinationStop.getId());
        return journeys;
    }

    private static List<String> searched(JourneySearchFragment form)
    {
        // getNextStartedActivity consumes the recorded intent, so each search is read once. The
        // activity is then built from that intent and taken through setup.
        JourneyActivity results = Robolectric.buildActivity(JourneyActivity.class, shadowOf(form.getActivity()).getNextStartedActivity()).setup().get();
        JourneyListFragment list = JourneyForm.list(results);
        return List.of(list.fromPlace, list.toPlace);
    }

    @Test
    public void aSavedJourneyIsListedSearchedReversedAndRemoved()
    {
        // Opens results for Slussen to Gullmarsplan and taps the favourite menu item, which saves
        // the journey.
        shadowOf(JourneyForm.results("Slussen", "Gullmarsplan")).clickMenuItem(R.id.favoriteAction);
        JourneySearchFragment form = JourneyForm.open();
        form.pager.setCurrentItem(3);
        JourneyBookmarkFragment page = (JourneyBookmarkFragment) form.pagerAdapter.getItem(3);
        RecyclerView rows = page.recyclerView;
        // The adapter holds one item more than there are bookmarks: 2 for one journey here, 3 for
        // two, and 1 for none.
        assertEquals(2, rows.getAdapter().getItemCount());

        // A tap searches it.
        JourneyForm.row(rows, 1).performClick();
        // peek leaves the intent in place for searched() to take.
        StubNetwork.await(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        assertEquals(List.of("Slussen", "Gullmarsplan"), searched(form));
        // The tap also fills the form's from and to fields.
        assertEquals("Slussen", form.departureEditText.getText().toString());
        assertEquals("Gullmarsplan", form.arrivalEditText.getText().toString());

        // Reverse searches the other way at once and saves that journey too.
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_bookmark_action_reverse));
        StubNetwork.await(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        assertEquals(List.of("Gullmarsplan", "Slussen"), searched(form));
        // Reversing stores the reversed journey as a second bookmark, listed first by the store.
        assertEquals(List.of("Gullmarsplan - Slussen", "Slussen - Gullmarsplan"), saved());

        // Back on the search screen.
        JourneyForm.screen.pause().stop().restart().start().resume();
        rows = page.recyclerView;
        assertEquals(3, rows.getAdapter().getItemCount());
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_bookmark_action_remove));
        // Removal is confirmed by a toast.
        assertEquals(form.getString(R.string.suggestion_bookmark_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(List.of("Slussen - Gullmarsplan"), saved());
    }

    @Test
    public void aJourneySavedWithAPickedDateIsRemoved()
    {
        // Saved with a picked departure, tomorrow at 08:00, so that the bookmark carries a date.
        shadowOf(JourneyForm.results("Slussen", "Gullmarsplan", LocalDate.now().plusDays(1).atTime(8, 0))).clickMenuItem(R.id.favoriteAction);
        JourneySearchFragment form = JourneyForm.open();
        form.pager.setCurrentItem(3);
        RecyclerView rows = ((JourneyBookmarkFragment) form.pagerAdapter.getItem(3)).recyclerView;
        JourneyForm.option(rows, 1, form.getString(R.string.suggestion_bookmark_action_remove));
        // Pause and resume reload the list. With the dated bookmark removed, only the one extra
        // item is left.
        JourneyForm.screen.pause().resume();
        assertEquals(List.of(), saved());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
