/*
 * Checks that the launcher activity forwards to the screen chosen by the start_page preference.
 * Robolectric only records started intents, so the helper open follows the chain by hand:
 * launcher, then the drawer hop, then the final screen. It asserts that each activity in between
 * finishes.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher opens the page of pref start_page, handed on through the drawer's switch. */
@RunWith(RobolectricTestRunner.class)
public class CommuteActivityTest
{
    private static Activity open(String startPage)
    {
        // A null start page leaves the stored value as it is, so the first call in
        // launcherOpensTheStartPage runs with no start page set.
        if (startPage != null)
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("start_page", startPage).commit();
        Activity launcher = Robolectric.buildActivity(CommuteActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // When no intent was started, the launcher itself is the page and is returned as it is.
        if (next == null)
            return launcher;
        // The empty launcher doesn't stay behind the start page.
        assertTrue(launcher.isFinishing());
        // The hop is only created, not fully set up, because it is expected to finish at once and
        // start the real screen.
        ActivityController<? extends Activity> hop = Robolectric.buildActivity(classOf(next), next).create();
        // The drawer's switch (101 + page) finishes the first instance and starts the screen itself.
        assertTrue(hop.get().isFinishing());
        Intent screen = shadowOf(hop.get()).getNextStartedActivity();
        // The hop must start the same component it was opened as.
        assertEquals(next.getComponent(), screen.getComponent());
        return Robolectric.buildActivity(classOf(screen), screen).setup().get();
    }

    private static Class<? extends Activity> classOf(Intent intent)
    {
        try
        {
            // The component's class name is loaded back into a Class so that Robolectric can build
            // that exact activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherOpensTheStartPage()
    {
        assertTrue(open(null) instanceof JourneySearchActivity);
        assertTrue(open("4") instanceof JourneySearchActivity);
        assertTrue(open("1") instanceof DepartureSearchActivity);
        assertTrue(open("2") instanceof TrafficStatusActivity);
        assertTrue(open("3") instanceof LineMapActivity);
        assertTrue(open("5") instanceof FavoriteActivity);
    }

    @Test
    public void otherStartPagesStayOnTheLauncher()
    {
        // A start page outside 1 to 5 starts nothing, so the launcher remains the current screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("start_page", "9").commit();
        Activity launcher = Robolectric.buildActivity(CommuteActivity.class).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
