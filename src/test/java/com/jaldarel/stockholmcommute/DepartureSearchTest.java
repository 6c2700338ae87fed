/*
 * Robolectric tests of DepartureSearchActivity, run with the ThreadedFilter shadow and the stub
 * network. Each test opens the screen and may fix the preferred departure and typeahead APIs. It
 * then picks a stop by typing, by a history row, by a favourite row, by a map pick or by a preset
 * suggestion. Finally it checks the DepartureActivity that opens, or the toast shown in its place.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.db.TravelHistoryStore;
import app.ui2.DepartureBookmarkFragment;
import app.ui2.PageSuggestionHistoryFragment;

/** A stop picked on the departure search screen (typeahead, history, favourites) gets its departures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class DepartureSearchTest
{
    @Before
    public void setUp()
    {
        StubNetwork.start();
    }

    /** The APIs of departures and stop typeahead ("TL" Trafiklab, "SL" sl.se), once the drawer's preferred-API check has written the backend's choice. */
    private static void apis(ActivityController<DepartureSearchActivity> screen, String departures, String typeahead)
    {
        SharedPreferences prefs = Screens.global();
        String key = screen.get().getString(R.string.preferred_suggestion_api);
        // Waiting for the suggestion key first keeps the drawer's own later write from replacing
        // the values set below.
        StubNetwork.await(() -> prefs.contains(key));
        // Both values go in one commit, so the next search reads them as a pair.
        prefs.edit().putString(screen.get().getString(R.string.preferred_departure_api), departures).putString(key, typeahead).commit();
    }

    @Test
    public void aTypedStopThenItsHistoryAndFavouriteRowsShowItsDepartures()
    {
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        apis(screen, "TL", "TL");
        DepartureSearchFragment form = Departures.form(screen.get());
        // No search button is pressed after typing, yet Departures.shown is expected to find the
        // opened screen.
        JourneyForm.type(form.stopEditText, "Slussen");
        DepartureActivity departures = Departures.shown(screen.get());
        DepartureListFragment list = Departures.list(departures);
        assertEquals("Slussen", ((android.widget.TextView) list.getView().findViewById(R.id.stop_name)).getText().toString());
        assertEquals("9192", list.mStop.getName());
        // Slussen: metro 13, 14, 17 and ferry 82 (Trafiklab's format, the default).
        assertTrue(List.of("13", "14", "17").containsAll(Departures.lines(list, 1)));
        assertEquals("82", Departures.lines(list, 4).get(0));
        // The field keeps the picked stop's name after the search.
        assertEquals("Slussen", form.stopEditText.getText().toString());

        // Back on the search screen the stop is in the history page; its row searches again.
        screen.pause().resume();
        PageSuggestionHistoryFragment history = (PageSuggestionHistoryFragment) form.pagerAdapter.getItem(1);
        // History is page 1 of the form's pager and favourites are page 2, and both checks tap row
        // 1.
        assertEquals("Slussen", history.adapter.getSuggestion(1).name);
        Departures.tap(screen.get(), history.recyclerView, 1);
        assertEquals("9192", Departures.list(Departures.shown(screen.get())).mStop.getName());

        // A favourite stop's row searches too.
        DepartureBookmark odenplan = new DepartureBookmark();
        odenplan.name = "Odenplan";
        odenplan.stopId = "9117";
        odenplan.location = new LatLng(59.3428, 18.0496);
        // The bookmark is saved directly to the store, not through the UI, and the resume reloads
        // the favourites page.
        TravelHistoryStore.instance.saveDepartureBookmark(odenplan);
        screen.pause().resume();
        DepartureBookmarkFragment favourites = (DepartureBookmarkFragment) form.pagerAdapter.getItem(2);
        Departures.tap(screen.get(), favourites.recyclerView, 1);
        DepartureListFragment odenplanList = Departures.list(Departures.shown(screen.get()));
        assertEquals("Odenplan", odenplanList.mStop.getId());
        assertTrue(Departures.lines(odenplanList, 1).contains("17"));
    }

    @Test
    public void anUnknownStopIsRetriedOnSlSeThenItsErrorIsShown()
    {
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        DepartureSearchFragment form = Departures.form(screen.get());
        // Site id 1234 is expected to be unknown to both backends.
        Suggestion nowhere = new Suggestion();
        nowhere.name = "Nowhere";
        nowhere.address = "1234";
        nowhere.type = 1;
        nowhere.location = new LatLng(59.3, 18.0);
        form.setSuggestion(nowhere);
        form.searchButton.performClick();
        // Trafiklab answers "Invalid SiteId"; the one retry asks sl.se, whose error text is shown.
        StubNetwork.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Hållplatsen 1234 finns inte.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.loadingLayout).getVisibility());
        // No departures screen is started, and the loading layout ends hidden.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void withSlSePreferredTheTypeaheadAndTheDeparturesUseItsFormats()
    {
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        // With both APIs set to SL, the same lines must come out of the other formats.
        apis(screen, "SL", "SL");
        DepartureSearchFragment form = Departures.form(screen.get());
        JourneyForm.type(form.stopEditText, "Slussen");
        DepartureListFragment list = Departures.list(Departures.shown(screen.get()));
        assertTrue(List.of("13", "14", "17").containsAll(Departures.lines(list, 1)));
        assertEquals("82", Departures.lines(list, 4).get(0));
        // sl.se sends no stop point designation, Trafiklab does.
        assertNull(((Departure) list.mDepartures.get(0)).note);
    }

    @Test
    public void whenTrafiklabIsDownTheOneRetryGetsTheDeparturesFromSlSe()
    {
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        apis(screen, "TL", "TL");
        DepartureSearchFragment form = Departures.form(screen.get());
        // Needs the stand-in server in this JVM (as in a Maven run): api.sl.se answers 503.
        System.setProperty("stubserver.down", "api.sl.se");
        try
        {
            JourneyForm.type(form.stopEditText, "Slussen");
            DepartureListFragment list = Departures.list(Departures.shown(screen.get()));
            // A "!" toast is expected for the failed first request before the retry succeeds.
            assertEquals("!", ShadowToast.getTextOfLatestToast());
            assertEquals("82", Departures.lines(list, 4).get(0));
            // A null note shows that the departures came from the SL backend, since only TL sends
            // a stop point designation.
            assertNull(((Departure) list.mDepartures.get(0)).note);
        }
        finally
        {
            System.clearProperty("stubserver.down");
        }
    }

    @Test
    public void aStopPickedOnTheMapFillsTheFieldOnce()
    {
        ActivityController<DepartureSearchActivity> screen = Departures.open();
        DepartureSearchFragment form = Departures.form(screen.get());
        Suggestion slussen = new Suggestion();
        slussen.name = "Slussen";
        slussen.address = "9192";
        slussen.type = 1;
        // The find-stop map's "select stop" hands the stop to the screen, which shows it on resume.
        screen.get().onSuggestionPicked(slussen);
        screen.pause().resume();
        assertEquals("Slussen", form.stopEditText.getText().toString());
        // A filled field enables search, and clearing the field disables it again.
        assertTrue(form.searchButton.isEnabled());
        form.getView().findViewById(R.id.stopClearImageButton).performClick();
        // The second pause and resume after clearing checks that the picked stop is not filled in
        // again, so it is applied only once.
        screen.pause().resume();
        assertEquals("", form.stopEditText.getText().toString());
        assertFalse(form.searchButton.isEnabled());
    }
}
