/*
 * Static helpers that drive JourneySearchActivity as a user would and lead into JourneyActivity.
 * open builds the screen, type fills a field from its drop-down, when sets date and time through
 * the pickers, and search taps search and builds the activity it started; results chains these
 * steps. The main looper's clock only moves when idle is called, so each step that posts work is
 * followed by idle with the delay it needs. row and option reach RecyclerView rows by laying out
 * the window by hand.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDateTime;

import app.ui2.DepartureSearchAdapter;
import app.ui2.DialogItem;
import app.ui2.JourneySearchAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The journey search screen as a user drives it: typing stops, searching, following the result screen. */
final class JourneyForm
{
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private JourneyForm()
    {
    }

    /** The last search screen open() built. */
    static ActivityController<JourneySearchActivity> screen;

    static JourneySearchFragment open()
    {
        // setup() takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(JourneySearchActivity.class).setup();
        JourneySearchActivity activity = screen.get();
        // The form's own programmatic texts are filtered (and ignored) after the typeahead's 250 ms pause.
        idle(300);
        return (JourneySearchFragment) activity.getSupportFragmentManager().findFragmentByTag(JourneySearchFragment.class.getName());
    }

    static void idle(long millis)
    {
        // Advances the main looper's clock by millis and runs tasks due by then; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types text into a field and taps the first suggestion of its drop-down. */
    static void type(AutoCompleteTextView field, String text)
    {
        // The form's own last text may still wait for the filter's thread, which ignores it once: a user can't
        // type before that, a test can.
        if (field.getAdapter() instanceof JourneySearchAdapter)
            StubNetwork.await(() -> !((JourneySearchAdapter) field.getAdapter()).suppressActive);
        // DepartureSearchAdapter reports the same through filterActive; other adapters skip both
        // waits.
        if (field.getAdapter() instanceof DepartureSearchAdapter)
            StubNetwork.await(() -> !((DepartureSearchAdapter) field.getAdapter()).filterActive);
        field.requestFocus();
        field.setText(text);
        // 300 ms passes the typeahead's 250 ms pause; then the test polls until the filter has
        // produced results.
        idle(300);
        StubNetwork.await(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        idle(100);
        // The first suggestion's text must equal the typed text exactly, so callers type full stop
        // names.
        assertEquals(text, field.getAdapter().getItem(0).toString());
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(0);
        idle(0);
    }

    /** Picks the journey's date and time in the form's two pickers. */
    static void when(JourneySearchFragment form, LocalDateTime time)
    {
        // The time is picked before the date; each picker is confirmed with its positive button.
        form.timeTextView.performClick();
        idle(0);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(time.getHour(), time.getMinute());
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.dateTextView.performClick();
        idle(0);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth());
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Taps search and returns the screen the result opens. */
    static JourneyActivity search(JourneySearchFragment form)
    {
        form.searchButton.performClick();
        // peek waits without consuming; getNextStartedActivity then takes the intent so it is not
        // seen again.
        StubNetwork.await(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(form.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(JourneyActivity.class, next).setup().get();
    }

    /** A search from one typed stop to another: the results screen. */
    static JourneyActivity results(String from, String to)
    {
        // A null time leaves the form's own date and time untouched.
        return results(from, to, null);
    }

    /** The same at a date and time picked in the form, unless null. */
    static JourneyActivity results(String from, String to, LocalDateTime time)
    {
        JourneySearchFragment form = open();
        type(form.departureEditText, from);
        type(form.arrivalEditText, to);
        if (time != null)
            when(form, time);
        return search(form);
    }

    static JourneyListFragment list(JourneyActivity activity)
    {
        // The list fragment is found by its class-name tag.
        return (JourneyListFragment) activity.getSupportFragmentManager().findFragmentByTag(JourneyListFragment.class.getName());
    }

    /** The row at an adapter position, after a layout pass of the screen (Robolectric draws no frames). */
    static View row(RecyclerView rows, int position)
    {
        View root = rows.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // RecyclerView attaches children only during layout, so without this pass
        // findViewByPosition returns null; a position outside the 1080 by 1920 window still does,
        // which assertNotNull catches.
        root.layout(0, 0, 1080, 1920);
        View row = rows.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }

    /** Long-presses a row and picks an entry of the options dialog it opens. */
    static void option(RecyclerView rows, int position, String label)
    {
        // The long press opens the options dialog; idling shows it.
        row(rows, position).performLongClick();
        idle(0);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first entry whose text equals the label exactly is clicked, with id 0.
        for (int i = 0; i < options.getCount(); i++)
            if (((DialogItem) options.getItemAtPosition(i)).text.equals(label))
            {
                options.performItemClick(null, i, 0);
                idle(0);
                return;
            }
        // No entry matched the label.
        throw new AssertionError("no option " + label);
    }
}
