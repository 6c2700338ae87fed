/*
 * Tests the settings screen reached as drawer row 6: start page, original times, the version, the
 * deviation notification switch and its line list, clearing history and bookmarks, and language.
 * setUp launches the app and picks row 6 before each test. tap() clicks a preference's row, runs
 * the main looper so that any dialog appears, and returns the latest alert dialog. Preferences are
 * read from the default shared preferences. Subscriptions are read from the topics set of the
 * FirebaseMessaging test double, which is cleared first in the tests that check it.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Switch;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.TravelHistoryStore;

/** The settings screen opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The controller of the open settings screen. After a language change, its get() returns the
     * recreated activity.
     */
    private ActivityController<? extends Activity> settings;

    @Before
    public void setUp()
    {
        StubNetwork.start();
        settings = Screens.pick(Screens.launch().get(), 6);
    }

    private PreferenceFragment fragment()
    {
        // Uses the framework fragment manager because the screen holds an android.preference
        // PreferenceFragment.
        return (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the row of key; returns the dialog it opens, if any. */
    private AlertDialog tap(String key)
    {
        ListView list = fragment().getView().findViewById(android.R.id.list);
        // The preference's order is used as its list position, which holds only while each row
        // sits at its order.
        shadowOf(list).performItemClick(fragment().findPreference(key).getOrder());
        shadowOf(Looper.getMainLooper()).idle();
        // If the row opens no dialog, this returns whatever alert dialog was shown last, possibly
        // an older one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startPageOriginalTimesAndVersion()
    {
        assertEquals("2.9.3", fragment().findPreference("pref_version").getSummary());
        // Item 2 of the start page dialog stores the string "2".
        shadowOf(tap("start_page")).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", prefs.getString("start_page", null));
        // A checkbox row toggles on a single tap, with no dialog.
        tap("show_original_time_journey_list");
        assertTrue(prefs.getBoolean("show_original_time_journey_list", false));
        // Start page "2" makes the launcher open TrafficStatusActivity.
        assertTrue(Screens.launch().get() instanceof TrafficStatusActivity);
    }

    @Test
    public void deviationNotificationSwitchFollowsTheLines()
    {
        FirebaseMessaging.getInstance().topics.clear();
        prefs.edit().putString("deviation_lines", "17, 4").commit();
        ListView list = fragment().getView().findViewById(android.R.id.list);
        int row = fragment().findPreference("deviation_notification").getOrder();
        // The switch lives inside the row view built by the list adapter. Clicking it turns
        // notifications on without tapping the row itself.
        Switch toggle = SwitchPlusClickPreference.findSwitch(list.getAdapter().getView(row, null, list));
        toggle.performClick();
        assertTrue(prefs.getBoolean("deviation_notification", false));
        // Each number in the list becomes a topic named "line_" plus the number, so "17, 4" gives
        // line_17 and line_4.
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(java.util.Arrays.asList("line_17", "line_4")));
        toggle.performClick();
        // Switching off removes every subscription.
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        // A bad list is refused with a toast.
        prefs.edit().putString("deviation_lines", "1234").commit();
        toggle.performClick();
        // The refused list makes the switch subscribe to nothing.
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Enter at most 10 line numbers"));
    }

    @Test
    public void editingTheLinesWithNotificationsOffSubscribesNothing()
    {
        FirebaseMessaging.getInstance().topics.clear();
        // Notifications were never switched on in this test, so saving the lines must not
        // subscribe.
        AlertDialog edit = tap("deviation_lines");
        ((EditTextPreference) fragment().findPreference("deviation_lines")).getEditText().setText("17, 4");
        // The positive button stores the edited text in the preference.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17, 4", prefs.getString("deviation_lines", null));
        // On failure, the message shows the topics that were subscribed.
        assertTrue(FirebaseMessaging.getInstance().topics.toString(), FirebaseMessaging.getInstance().topics.isEmpty());
    }

    @Test
    public void clearHistoryAndRemoveFavourites()
    {
        TravelHistoryStore store = TravelHistoryStore.getInstance(app);
        DepartureBookmark bookmark = new DepartureBookmark();
        bookmark.stopId = "9001";
        bookmark.name = "T-Centralen";
        store.saveDepartureBookmark(bookmark);
        Suggestion stop = new Suggestion();
        stop.name = "Slussen";
        stop.setName("9192");
        stop.type = 1;
        stop.location = new LatLng(59.32, 18.07);
        store.saveSuggestion(stop);
        assertEquals(1, store.loadDepartureBookmarks().size());
        assertEquals(1, store.loadSuggestionHistory(false).size());

        // The confirm dialog's positive button clears search history only.
        tap("pref_remove_search_history").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store.loadSuggestionHistory(false).size());
        // Bookmarks survive clearing the history.
        assertEquals(1, store.loadDepartureBookmarks().size());
        tap("pref_remove_bookmarks").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store.loadDepartureBookmarks().size());
    }

    @Test
    public void languageChangeRecreatesTheScreen()
    {
        Activity before = settings.get();
        shadowOf(tap("language")).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 switches the application's resources to Swedish.
        assertEquals("sv", app.getResources().getConfiguration().locale.getLanguage());
        // The language change recreates the activity, so a new instance is shown.
        assertNotSame(before, settings.get());
        assertEquals("Inställningar", settings.get().getTitle().toString());
        shadowOf(tap("language")).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 brings back the English title.
        assertEquals("Settings", settings.get().getTitle().toString());
    }
}
