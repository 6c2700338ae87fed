/*
 * Checks the followed-lines feature from two entry points: the favourites dialog of
 * TrafficStatusActivity and the notification switch of SettingsActivity. Both write the lines
 * under "deviation_lines" and the flag under "deviation_notification" in settings(). While the
 * flag is on, the topics set holds one "line_" plus number per followed line; while it is off, it
 * is empty. openList, rows, text, settings and reset come from TrafficScreens.
 */
package com.jaldarel.stockholmcommute;

import static com.jaldarel.stockholmcommute.TrafficScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The favourites dialog and the settings switch store the followed lines and subscribe their push topics. */
@RunWith(RobolectricTestRunner.class)
public class FollowedLinesTest
{
    /**
     * Captured once per test instance, so later assertions rely on getInstance keeping and
     * changing this same set.
     */
    private final Set<String> topics = FirebaseMessaging.getInstance().topics;

    @Before
    public void setUp()
    {
        // The exact-set assertions below assume that each test starts from what reset() leaves.
        reset();
    }

    private static AlertDialog openDialog(TrafficStatusActivity activity)
    {
        // The menu click posts the dialog; idling shows it so getLatestDialog returns it.
        shadowOf(activity).clickMenuItem(R.id.favoriteAction);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog, String lines, boolean push)
    {
        ((EditText) dialog.findViewById(R.id.favoriteLineNumbersEditText)).setText(lines);
        ((CheckBox) dialog.findViewById(R.id.pushNotificationCheckBox)).setChecked(push);
        // Text and checkbox are set before the positive button, so the confirm reads both; idling
        // runs the work it posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFavouritesDialogStoresTheLinesAndSubscribesTheirTopics()
    {
        TrafficStatusActivity activity = openList();
        // With no lines followed yet, the followed-lines section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteTrafficStatus).getVisibility());

        confirm(openDialog(activity), "13, 4", true);
        // The lines are stored exactly as typed, spaces included, while the topics are built per
        // number, e.g. "13" gives "line_13".
        assertEquals("13, 4", settings().getString("deviation_lines", null));
        assertTrue(settings().getBoolean("deviation_notification", false));
        assertEquals(Set.of("line_13", "line_4"), topics);
        // The list is put in place again with the followed-lines section.
        StubNetwork.await(() -> rows(activity, R.id.favoriteTrafficStatus).getChildCount() == 2);
        assertEquals("Favourites (2/2)", text(activity.findViewById(R.id.favoriteTrafficStatus), R.id.transportTextView));

        // The same lines with push unchecked keep the lines, clear the flag and remove every
        // topic.
        confirm(openDialog(activity), "13, 4", false);
        assertFalse(settings().getBoolean("deviation_notification", true));
        assertTrue(topics.isEmpty());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void newLinesWithNotificationsUncheckedUnsubscribeThePreviousLines()
    {
        TrafficStatusActivity activity = openList();
        confirm(openDialog(activity), "14", true);
        assertEquals(Set.of("line_14"), topics);

        // One confirm: other lines, and no notifications.
        confirm(openDialog(activity), "17", false);
        assertEquals("17", settings().getString("deviation_lines", null));
        // The set itself is the failure message, so any leftover topics show in the report.
        assertTrue(topics.toString(), topics.isEmpty());
    }

    @Test
    public void theDialogRefusesMoreThanTenLines()
    {
        AlertDialog dialog = openDialog(openList());
        ((EditText) dialog.findViewById(R.id.favoriteLineNumbersEditText)).setText("1,2,3,4,5,6,7,8,9,10,11");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorText).getVisibility());
        ((EditText) dialog.findViewById(R.id.favoriteLineNumbersEditText)).setText("1, 22,333");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void theSettingsSwitchSubscribesTheFollowedLines()
    {
        // Written before the activity is built, so the switch finds these lines.
        settings().edit().putString("deviation_lines", "7, 22").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Without a measure and layout pass the ListView creates no child views, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        Preference preference = ((android.preference.PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame)).findPreference("deviation_notification");
        // The loop finds the preference's adapter position; it matches the child index only
        // because the list is laid out from its top at a height of 3000.
        int position = 0;
        while (list.getAdapter().getItem(position) != preference)
            position++;
        // The switch inside the row is clicked, not the row itself.
        View toggle = SwitchPlusClickPreference.findSwitch(list.getChildAt(position));

        // Turning the switch on subscribes "7, 22" as line_7 and line_22; the second click clears
        // both.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings().getBoolean("deviation_notification", false));
        assertEquals(Set.of("line_7", "line_22"), topics);

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings().getBoolean("deviation_notification", true));
        assertTrue(topics.isEmpty());
    }
}
