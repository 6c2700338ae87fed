/*
 * Tests which rating prompt a launch shows, chosen by the review_type value of the
 * FirebaseRemoteConfig test double, and the Play services error dialog shown on resume. setUp
 * writes the preference files of both rating libraries so that their own day and launch conditions
 * are met. tearDown clears the activated values so that one test's review_type does not leak into
 * the next. Prompts are observed through the awesome_app_rating log tag, the
 * AwesomeAppRatingDialog fragment tag and the latest alert dialog.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The rating prompt chosen by Remote Config review_type, and the Play services check on resume. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, and used as the reference for the stored dates and
     * the Play check time.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp()
    {
        StubNetwork.start();
        // The prompts' own conditions are met: three days and five launches.
        app.getSharedPreferences("awesome_app_rate", 0).edit()
                .putLong("timestamp", now - TimeUnit.DAYS.toMillis(4)).putInt("launch_times", 4).commit();
        app.getSharedPreferences("androidrate_pref_file", 0).edit()
                .putLong("androidrate_install_date", now - TimeUnit.DAYS.toMillis(10)).putInt("androidrate_launch_times", 5).commit();
    }

    @After
    public void tearDown()
    {
        // The activated map belongs to a singleton that outlives the test. Clearing it lets later
        // launches fall back to the in-app defaults.
        FirebaseRemoteConfig.getInstance().activated.clear();
    }

    @Test
    public void reviewTypePicksThePrompt()
    {
        // The in-app defaults say google_inapp_review: Play's review flow is asked for (no Play Store here).
        FragmentActivity screen = (FragmentActivity) Screens.launch().get();
        assertTrue(logged("In-app review from Google will be displayed now."));
        // Play's flow was chosen, so the awesome_app_rating dialog fragment is absent.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog"));

        FirebaseRemoteConfig.getInstance().activated.put("review_type", "awesome_app_rating");
        // Each new launch reads the value activated just before it.
        screen = (FragmentActivity) Screens.launch().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog"));

        FirebaseRemoteConfig.getInstance().activated.put("review_type", "android_rate");
        Screens.launch();
        // android_rate shows a plain AlertDialog, which is found as the latest one.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
        assertTrue(rate.isShowing());
    }

    @Test
    public void installsFromBefore2024GetNoPrompt()
    {
        // This fixed install date replaces the recent one from setUp. The launch then never
        // reaches the condition check, so that log line is absent.
        app.getSharedPreferences("androidrate_pref_file", 0).edit().putLong("androidrate_install_date", 1700000000000L).commit();
        Screens.launch();
        assertFalse(logged("Checking conditions."));
    }

    @Test
    public void playServicesCheckOnResumeAtMostHourly()
    {
        Activity screen = Screens.launch().get();
        // Robolectric has no valid Play services: the error dialog comes.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Without the PlayServicesPresent shadow, this test sees Play services as missing.
        assertTrue(shadowOf(error).getMessage().toString().contains("Google Play services"));
        assertTrue(error.isShowing());
        // The check time is stored as the moment of the check, so it is at least the now captured
        // before the launch.
        assertTrue(Screens.global().getLong(app.getString(R.string.play_version_check_time), 0) >= now);
        error.dismiss();
        // Opening another screen from the drawer within the hour shows no new dialog, so the
        // latest dialog is still the dismissed error.
        Screens.pick(screen, 1);
        assertSame(error, ShadowDialog.getLatestDialog());
    }

    private static boolean logged(String message)
    {
        // Matches the whole message, not a prefix, among every log line recorded under the tag
        // during this test.
        return ShadowLog.getLogsForTag("awesome_app_rating").stream().anyMatch(log -> log.msg.equals(message));
    }
}
