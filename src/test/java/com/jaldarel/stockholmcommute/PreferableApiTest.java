/*
 * Tests that a launch fetches the server's preferred API choices into the global preferences, and
 * that the fetch is skipped when the last check is recent or the start page is Favourites. The
 * check time is stored under preferable_api_check_time in Screens.global(). A launch counts as
 * having checked when it overwrites that stored time. setUp starts StubNetwork so that the fetch
 * is answered by stubs.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import search.SearchQueryBuilder;

/** GetPreferableApi at most every 9 min; its answer picks the SL or Trafiklab format of each service. */
@RunWith(RobolectricTestRunner.class)
public class PreferableApiTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Screens.global();
    /**
     * The preference key is resolved from resources, so the test reads the same key the app
     * writes.
     */
    private final String checkTime = app.getString(R.string.preferable_api_check_time);

    @Before
    public void setUp()
    {
        StubNetwork.start();
    }

    @Test
    public void theServersAnswerPicksTheFormats()
    {
        FragmentActivity screen = (FragmentActivity) Screens.launch().get();
        String suggestion = app.getString(R.string.preferred_suggestion_api);
        // The suggestion preference is awaited as the sign that the server's answer has been
        // stored.
        StubNetwork.await(() -> prefs.contains(suggestion));
        // stubs/server/settings.properties
        assertEquals("TL3", prefs.getString(app.getString(R.string.preferred_journey_planer_api), null));
        assertEquals("TL", prefs.getString(app.getString(R.string.preferred_departure_api), null));
        assertEquals("SL", prefs.getString(suggestion, null));
        assertEquals("TL", prefs.getString(app.getString(R.string.preferred_deviation_api), null));
        // The stop typeahead now asks sl.se (the default is Trafiklab's).
        SearchQueryBuilder typeahead = new SearchQueryBuilder();
        typeahead.text = "Slussen";
        // Because the suggestion format is now SL, the built query text starts with the sl.se
        // typeahead address followed by the typed text.
        assertTrue(typeahead.build(screen, false).queryText.startsWith("https://sl.se/api/TypeAhead/Find/Slussen"));
    }

    @Test
    public void checkRunsAtMostEvery9MinutesOnTheFourMainScreens()
    {
        long now = System.currentTimeMillis();
        // 8 minutes is under the 9 minute limit, so start page "0" makes no check.
        assertFalse(checks("0", now - TimeUnit.MINUTES.toMillis(8)));
        // Favourites runs no server checks.
        assertFalse(checks("5", now - TimeUnit.MINUTES.toMillis(10)));
        // 10 minutes is over the limit, so start page "1" checks.
        assertTrue(checks("1", now - TimeUnit.MINUTES.toMillis(10)));
    }

    private boolean checks(String startPage, long lastCheck)
    {
        // start_page in the default preferences picks the screen the launcher opens. commit writes
        // it synchronously, before the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("start_page", startPage).commit();
        prefs.edit().putLong(checkTime, lastCheck).commit();
        Screens.launch();
        // A check stores a new time, so any stored value other than lastCheck shows that a check
        // ran.
        return prefs.getLong(checkTime, 0) != lastCheck;
    }
}
