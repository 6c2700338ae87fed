/*
 * Tests the navigation drawer under Robolectric, with the stub network started before each test.
 * Screens.launch opens the start screen, and Screens.pick taps a drawer row and returns a
 * controller for the activity it started. The tests chain picks through the rows, check a pick
 * made from a sub-screen, read the unread badge from a freshly built adapter row, and check that
 * back empties the fragment back stack before it finishes the activity.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The drawer switches screens, shows the unread traffic-status count, and back pops fragments first. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest
{
    @Before
    public void setUp()
    {
        StubNetwork.start();
    }

    @Test
    public void drawerSwitchesBetweenTheScreens()
    {
        Activity screen = Screens.launch().get();
        // Parallel arrays: tapping rows[i] must open opened[i], so row 1 gives
        // DepartureSearchActivity and row 6 gives SettingsActivity.
        int[] rows = { 1, 2, 3, 4, 0, 6 };
        Class<?>[] opened = { DepartureSearchActivity.class, TrafficStatusActivity.class, LineMapActivity.class,
                FavoriteActivity.class, JourneySearchActivity.class, SettingsActivity.class };
        for (int i = 0; i < rows.length; i++)
        {
            Activity next = Screens.pick(screen, rows[i]).get();
            assertEquals(opened[i], next.getClass());
            // A top screen hands over and closes; settings opens on top of it.
            assertEquals(rows[i] != 6, screen.isFinishing());
            // Each pick starts from the screen the previous pick opened, so the rows are tried
            // from different screens in turn.
            screen = next;
        }
    }

    @Test
    public void aSubScreenHandsThePickToItsTopScreen()
    {
        // The stop map belongs to the journey planner's row; a pick goes through JourneySearchActivity.
        Activity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Row 2 leads to TrafficStatusActivity, the same as in the chained test.
        ActivityController<? extends Activity> controller = Screens.pick(map, 2);
        assertTrue(map.isFinishing());
        assertTrue(controller.get() instanceof TrafficStatusActivity);
    }

    @Test
    public void drawerShowsTheUnreadTrafficStatusCount()
    {
        ActivityController<? extends Activity> controller = Screens.launch();
        NavDrawerActivity screen = (NavDrawerActivity) controller.get();
        // The key comes from the string resource, so the test writes the same preference the
        // drawer reads.
        String key = screen.getString(R.string.notification_count);
        Screens.global().edit().putInt(key, 4).commit();
        // While the screen is resumed, the badge shows the new count at once.
        assertEquals("4", badge(screen).getText().toString());
        assertEquals(View.VISIBLE, badge(screen).getVisibility());
        // A change while paused is caught up on resume; zero keeps the badge's place.
        controller.pause();
        Screens.global().edit().putInt(key, 0).commit();
        assertEquals("4", badge(screen).getText().toString());
        controller.resume();
        assertEquals(View.INVISIBLE, badge(screen).getVisibility());
    }

    private static TextView badge(NavDrawerActivity screen)
    {
        // Builds row 2's view from the adapter without a convertView, so it reflects the adapter's
        // state at call time.
        View row = screen.drawerList.getAdapter().getView(2, null, screen.drawerList);
        return row.findViewById(R.id.navmenuitem_notification);
    }

    @Test
    public void backPopsFragmentsBeforeClosingTheScreen()
    {
        // Start page "3" makes the launched screen the one holding the map grid; commit stores it
        // before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("start_page", "3").commit();
        AppCompatActivity screen = (AppCompatActivity) Screens.launch().get();
        RecyclerView maps = screen.findViewById(R.id.mapGridView);
        // Robolectric draws no frames, so the grid is measured and laid out at 1080 by 1920 by
        // hand to get a child to click.
        maps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        maps.layout(0, 0, 1080, 1920);
        maps.getChildAt(0).performClick();
        // Clicking the first map pushes one fragment onto the back stack; the first back pops it
        // and leaves the activity open.
        StubNetwork.await(() -> screen.getSupportFragmentManager().getBackStackEntryCount() == 1);
        screen.onBackPressed();
        StubNetwork.await(() -> screen.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(screen.isFinishing());
        // Only with an empty back stack does back finish the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
