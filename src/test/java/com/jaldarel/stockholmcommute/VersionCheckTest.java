/*
 * Tests the app version check that runs when Screens.launch starts the screen. It covers the
 * interval rule built on the version_check_time and using_old_version keys, and the update dialog
 * shown when the installed versionName is older than the server's. The preference key names are
 * read from resources once per test instance.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** GetLatestAppVersion at most every 4 h (30 min while outdated); an older installed version shows the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Screens.global();
    private final String oldVersion = app.getString(R.string.using_old_version);
    private final String checkTime = app.getString(R.string.version_check_time);

    @Before
    public void setUp()
    {
        StubNetwork.start();
    }

    @Test
    public void anOlderInstalledVersionShowsTheUpdateDialog()
    {
        // The stand-in server's latest version is 2.4.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.9";
        Activity screen = Screens.launch().get();
        // The wait is for the key to exist at all; its value is asserted next.
        StubNetwork.await(() -> prefs.contains(oldVersion));
        assertTrue(prefs.getBoolean(oldVersion, false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_dialog_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the market: URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkRunsAtMostEvery4HoursOr30MinutesWhileOutdated()
    {
        // Worked cases: when current, 3 h since the last check is under 4 h and gives no check,
        // while 5 h gives one. When outdated, 20 min is under 30 min and gives no check, while 40
        // min gives one.
        long now = System.currentTimeMillis();
        assertFalse(checks(false, now - TimeUnit.HOURS.toMillis(3)));
        assertTrue(checks(false, now - TimeUnit.HOURS.toMillis(5)));
        assertFalse(checks(true, now - TimeUnit.MINUTES.toMillis(20)));
        assertTrue(checks(true, now - TimeUnit.MINUTES.toMillis(40)));
        // The installed 2.9.3 is current again: the flag is cleared and no dialog comes.
        StubNetwork.await(() -> !prefs.getBoolean(oldVersion, true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !app.getString(R.string.update_dialog_title).equals(String.valueOf(shadowOf(dialog).getTitle())));
    }

    /**
     * A check counts as run when version_check_time differs from what was written. No looper is
     * pumped here, so the time must be written during launch itself.
     */
    private boolean checks(boolean outdated, long lastCheck)
    {
        prefs.edit().putBoolean(oldVersion, outdated).putLong(checkTime, lastCheck).commit();
        Screens.launch();
        return prefs.getLong(checkTime, 0) != lastCheck;
    }
}
