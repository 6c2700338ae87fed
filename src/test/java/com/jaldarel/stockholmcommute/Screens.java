/*
 * Helpers that launch the app and follow its activity hand-overs under Robolectric, where starting
 * an intent only records it and opens no screen. launch builds CommuteActivity and passes it to
 * follow. follow builds the activity of each recorded intent and stops at the first one that does
 * not finish in onCreate. pick drives the drawer and then follows in the same way. global and
 * classOf serve tests that read stored check times and that build activities from intents.
 */
package com.jaldarel.stockholmcommute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens screens the way the app hands them on (launcher, drawer, EXTRA_SWITCH_ACTIVITY). */
final class Screens
{
    private Screens()
    {
    }

    /** The launcher and the screen it opens (start_page). */
    static ActivityController<? extends Activity> launch()
    {
        // setup takes the launcher through create, start and resume, so that it records the screen
        // it opens.
        return follow(Robolectric.buildActivity(CommuteActivity.class).setup().get());
    }

    /** The screen started by from, set up; a screen that switches in onCreate finishes there and is followed. */
    static ActivityController<? extends Activity> follow(Activity from)
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null)
        {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(next), next).create();
            // A screen that finishes in onCreate is only a pass-through, so the intent it started
            // is taken next.
            if (!screen.get().isFinishing())
                return screen.start().postCreate(null).resume().visible();
            next = shadowOf(screen.get()).getNextStartedActivity();
        }
        // Reached when nothing was started, or when every screen in the chain finished in
        // onCreate.
        return null;
    }

    /** A drawer row picked as a user does: open the drawer, tap the row, the drawer closes. */
    static ActivityController<? extends Activity> pick(Activity screen, int row)
    {
        NavDrawerActivity drawer = (NavDrawerActivity) screen;
        // Passing false opens the drawer without animation, so the row can be tapped at once.
        drawer.drawerLayout.openDrawer(drawer.drawerList, false);
        shadowOf(drawer.drawerList).performItemClick(row);
        // Robolectric draws no frames, so the close animation is ended here.
        drawer.drawerLayout.closeDrawer(drawer.drawerList, false);
        return follow(screen);
    }

    /** The private global_preferences file the drawer screens keep their checks in. */
    static SharedPreferences global()
    {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.global_preferences), Context.MODE_PRIVATE);
    }

    static Class<? extends Activity> classOf(Intent intent)
    {
        try
        {
            // The intent must name its component. A class that is not an Activity fails in
            // asSubclass with a ClassCastException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            // Turns a missing class into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
