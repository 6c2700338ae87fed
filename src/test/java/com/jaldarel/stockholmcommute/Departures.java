/*
 * Helpers that drive the departure search screen and the departures screen it starts, for
 * Robolectric tests. open sets up DepartureSearchActivity and form finds its search fragment.
 * opened and shown turn the next intent that screen started into a set-up DepartureActivity. list,
 * lines, tap, longPress and menu then read and act on a screen; tap and longPress call layout
 * first, because rows exist as views only after a measure and layout pass. The helpers keep no
 * state of their own and work only on the activity passed in.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The departure search screen as a user drives it; the typeahead needs @Config(shadows = ThreadedFilter.class). */
final class Departures
{
    /**
     * Private constructor, since the helpers are all static.
     */
    private Departures()
    {
    }

    static ActivityController<DepartureSearchActivity> open()
    {
        // setup runs the whole start-up lifecycle; JourneyForm.idle then lets pending work run
        // before callers touch the views.
        ActivityController<DepartureSearchActivity> screen = Robolectric.buildActivity(DepartureSearchActivity.class).setup();
        JourneyForm.idle(300);
        return screen;
    }

    static DepartureSearchFragment form(Activity screen)
    {
        // The fragment is looked up by its class name as tag; if nothing was added under that tag
        // the result is null, and casting null does not throw.
        return (DepartureSearchFragment) ((DepartureSearchActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(DepartureSearchFragment.class.getName());
    }

    /** The departures screen the search screen has started (with the stop and result handed over). */
    static DepartureActivity shown(Activity from)
    {
        return opened(from).get();
    }

    static ActivityController<DepartureActivity> opened(Activity from)
    {
        // peekNextStartedActivity leaves the intent queued while waiting, and
        // getNextStartedActivity then consumes it, so a later call sees the next started intent.
        StubNetwork.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The new activity gets the very intent the search screen built, extras and all, as if the
        // system had launched it.
        return Robolectric.buildActivity(DepartureActivity.class, next).setup();
    }

    static DepartureListFragment list(DepartureActivity screen)
    {
        // The fragment in the main container wins; otherwise it falls back to a lookup by
        // class-name tag, and the result is null if neither finds it.
        DepartureListFragment list = (DepartureListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return list != null ? list : (DepartureListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(DepartureListFragment.class.getName());
    }

    /** The line numbers a tab lists, in order. */
    static List<String> lines(DepartureListFragment list, int tab)
    {
        // Takes the page fragment cached for the tab; a tab whose page was never created gives
        // null here, and the cast then the listView access throws.
        ListView rows = ((DepartureListPageFragment) list.pagerAdapter.fragments.get(tab, null)).listView;
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
        {
            Object row = rows.getAdapter().getItem(i);
            // Non-Departure rows are skipped; each Departure contributes its platform field, in
            // adapter order.
            if (row instanceof Departure)
                lines.add(((Departure) row).platform);
        }
        return lines;
    }

    /** Lays the screen out (Robolectric draws no frames), so list rows exist as views. */
    static void layout(Activity screen)
    {
        View root = screen.getWindow().getDecorView();
        // Measures the decor view at exactly 1080 by 1920 pixels and lays it out at that size, so
        // a RecyclerView's layout manager creates the row views that fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps row i of a list (row 0 is the header). */
    static void tap(Activity screen, RecyclerView rows, int i)
    {
        layout(screen);
        View row = rows.getLayoutManager().findViewByPosition(i);
        assertNotNull(row);
        row.performClick();
    }

    static boolean longPress(Activity screen, RecyclerView rows, int i)
    {
        layout(screen);
        // Unlike tap there is no null check: a row that was not laid out makes findViewByPosition
        // return null and the call throws.
        return rows.getLayoutManager().findViewByPosition(i).performLongClick();
    }

    /** Picks a visible item of the screen's toolbar menu. */
    static boolean menu(Activity screen, int item)
    {
        Menu menu = ((Toolbar) screen.findViewById(R.id.app_bar)).getMenu();
        // A hidden item short-circuits to false without being performed; an id absent from the
        // menu makes findItem return null and throws.
        return menu.findItem(item).isVisible() && menu.performIdentifierAction(item, 0);
    }
}
