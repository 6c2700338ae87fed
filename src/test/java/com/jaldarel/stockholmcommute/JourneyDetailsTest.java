/*
 * Tests JourneyDetailsFragment, reached through JourneyForm by a search from typed stops and a tap
 * on a result row. details() finds the shown page among the child fragments of the page in
 * main_container, and texts() collects every visible, non-empty TextView string under a view, so
 * assertions check what a user would see. The tests cover the legs, fare and messages, the
 * minute-tick countdown, share and map intents, the alarm intent, realtime arrivals with timetable
 * times off, and the pinned-journey notification. ThreadedFilter is installed as a shadow for the
 * whole class, and StubNetwork starts before each test.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.widget.FrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.dialog.AlarmDialogFragment;
import app.util.CommonUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The details of one journey. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class JourneyDetailsTest
{
    @Before
    public void network()
    {
        // Searches and deviations in every test go through the app's requests, so the network
        // helper starts before each one.
        StubNetwork.start();
    }

    /** The search, then a tap on the journey's row: the details page shown. */
    static JourneyDetailsFragment details(JourneyActivity screen, int journey)
    {
        JourneyListFragment list = JourneyForm.list(screen);
        // Adapter position journey + 1 is taken as the row of mJourneys.get(journey), so the list
        // has one row ahead of the journeys.
        JourneyForm.row(list.refreshView.refreshableView, journey + 1).performClick();
        // idle(0) runs work already posted without moving the clock.
        JourneyForm.idle(0);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The page can hold several child fragments; the first one whose menu is visible is taken
        // as the page on screen.
        for (Fragment shown : page.getChildFragmentManager().getFragments())
            if (shown.isMenuVisible())
                return (JourneyDetailsFragment) shown;
        throw new AssertionError("no details page");
    }

    static void texts(View view, List<String> out)
    {
        // A hidden or gone view skips its whole subtree, so texts under it never count as shown.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Depth-first in child order, so the list follows the layout order; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void theLegsWithTimesTracksStopsAndMessagesAreShownSharedAndCountedDown()
    {
        JourneyActivity screen = JourneyForm.results("Ropsten", "Gullmarsplan");
        JourneyDetailsFragment details = details(screen, 0);
        Journey journey = details.mJourney;
        List<String> shown = new ArrayList<>();
        texts(details.getView(), shown);
        LocalDate date = LocalDate.parse(journey.getDepartureDate());
        // If the text is missing, indexOf gives -1 and get throws, so this fails with an exception
        // rather than an assertion message.
        assertEquals("From Ropsten to Gullmarsplan", shown.get(shown.indexOf("From Ropsten to Gullmarsplan")));
        assertTrue(shown.toString(), shown.contains("Date: " + date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.ENGLISH))));
        // The server's fare: zone A (its remark is no number, so two coupons for one zone letter).
        assertTrue(shown.toString(), shown.contains("Fare A, zones: 2"));
        SubJourney first = (SubJourney) journey.subJourneys.get(0);
        SubJourney last = (SubJourney) journey.subJourneys.get(journey.subJourneys.size() - 1);
        assertEquals("Gullmarsplan", last.destinationName);
        // The first leg's departure time, line number and track must each appear as shown text.
        assertTrue(shown.toString(), shown.contains(first.getDepartureTime()));
        assertTrue(shown.toString(), shown.contains(first.lineNumber));
        assertTrue(shown.toString(), shown.contains("Departs from track " + first.trackName));
        // The lift at Slussen (lines 13 and 14) is out of order in the server's deviations.
        assertTrue(shown.toString(), shown.contains("Hissen vid Slussen är ur funktion"));

        // The countdown follows the clock's minute ticks.
        details.timeToDepartureTextView.setText("x");
        screen.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        JourneyForm.idle(0);
        assertEquals(CommonUtils.formatDepartureText(screen, journey), details.timeToDepartureTextView.getText().toString());

        shadowOf(screen).clickMenuItem(R.id.shareAction);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Share starts a chooser; the shared text is in its wrapped EXTRA_INTENT and is split into
        // lines.
        String[] text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).split("\n");
        // The shared text is in Swedish while the screen is in English, and its date pattern has
        // no comma.
        assertEquals("Från Ropsten till Gullmarsplan", text[0]);
        assertEquals(date.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.ENGLISH)), text[1]);

        shadowOf(screen).clickMenuItem(R.id.mapAction);
        Intent map = shadowOf(screen).getNextStartedActivity();
        // The map action starts JourneyMapActivity.
        assertEquals(JourneyMapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void theAlarmIsSetTheChosenMinutesBeforeDepartureOnTheJourneysDay()
    {
        // A journey early tomorrow: earlier in the day than now, yet still to come.
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Europe/Stockholm")).plusDays(1);
        JourneyActivity screen = JourneyForm.results("Slussen", "Gullmarsplan", tomorrow.atTime(5, 30));
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "clock.app";
        clock.activityInfo.name = "clock.app.SetAlarm";
        // Registering an activity that resolves ACTION_SET_ALARM gives the app's alarm intent a
        // handler.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SET_ALARM), clock);
        JourneyDetailsFragment details = details(screen, 0);
        Journey journey = details.mJourney;
        // The departure date confirms that the date picked in the form reached the search.
        assertEquals(tomorrow.toString(), journey.getDepartureDate());

        shadowOf(screen).clickMenuItem(R.id.alarmAction);
        JourneyForm.idle(0);
        AlarmDialogFragment dialog = (AlarmDialogFragment) details.getParentFragmentManager().findFragmentByTag("WorkTimePicker");
        // NumberPicker.setValue does not notify its listener, so the change from 5 to 3 is
        // reported by hand.
        dialog.minutesPicker.setValue(3);
        shadowOf(dialog.minutesPicker).getOnValueChangeListener().onValueChange(dialog.minutesPicker, 5, 3);
        View ok = ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.isEnabled());
        ok.performClick();
        JourneyForm.idle(0);

        Intent alarm = shadowOf(screen).getNextStartedActivity();
        // The ring time is departure minus the chosen 3 minutes, e.g. a 05:41 departure gives
        // 05:38; only hour and minute are compared.
        LocalDateTime ring = LocalDateTime.parse(journey.getDepartureDate() + "T" + journey.getDepartureTime()).minusMinutes(3);
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(ring.getHour(), alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(ring.getMinute(), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        // The chosen minutes are also kept for later alarms.
        assertEquals(3, Screens.global().getInt("alarm_minutes_before_departure", 0));
    }

    @Test
    public void withTimetableTimesOffALateLegShowsItsRealtimeArrival()
    {
        // Set before the search, so the details screen is built with timetable times off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_original_time_journey_details", false).commit();
        // Line 17 only, every 5 minutes: of 5 runs in a row the stand-in server makes one or more late, any day.
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Europe/Stockholm")).plusDays(1);
        JourneyActivity screen = JourneyForm.results("Medborgarplatsen", "Gullmarsplan", tomorrow.atTime(8, 0));
        List<Journey> journeys = JourneyForm.list(screen).mJourneys;
        int late = 0;
        // Finds the first journey whose first leg arrives at a time other than its timetable time.
        while (late < journeys.size() && !changedArrival((SubJourney) journeys.get(late).subJourneys.get(0)))
            late++;
        // The message includes the journey count, to show how many runs were checked.
        assertTrue("no late run among " + journeys.size(), late < journeys.size());

        JourneyDetailsFragment details = details(screen, late);
        SubJourney leg = (SubJourney) details.mJourney.subJourneys.get(0);
        assertTrue(changedArrival(leg));
        // The first child of journeyDetailsLayout is taken as the first leg's row.
        View row = ((ViewGroup) details.getView().findViewById(R.id.journeyDetailsLayout)).getChildAt(0);
        List<String> arrival = new ArrayList<>();
        texts(row.findViewById(R.id.arrivalTimeTextView), arrival);
        texts(row.findViewById(R.id.arrivalTimeTableTimeTextView), arrival);
        // Collecting both arrival views and expecting only the realtime time means the timetable
        // view is hidden or empty.
        assertEquals(List.of(leg.getArrivalTime()), arrival);
    }

    /** The realtime arrival differs from the timetable's. */
    private static boolean changedArrival(SubJourney leg)
    {
        // Compares the shown realtime arrival with the leg's originalArrivalTime field.
        return !leg.getArrivalTime().equals(leg.originalArrivalTime);
    }

    /** The notification's own view, as the system shows it, and a tap on one of its buttons. */
    private static View shownNotification(NotificationManager notifications)
    {
        // Takes the first posted notification and inflates its RemoteViews into a real view.
        Notification pinned = shadowOf(notifications).getAllNotifications().get(0);
        // Each call inflates afresh, so after a button click it reads the notification as last
        // posted.
        return pinned.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aPinnedJourneyPagesThroughItsLegsAndOpensItsDetails()
    {
        JourneyActivity screen = JourneyForm.results("Ropsten", "Gullmarsplan");
        // The permission is granted before pinning so the notification can be posted.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        JourneyDetailsFragment details = details(screen, 0);
        // Two legs, so the leg counter runs "1/2" and "2/2".
        assertEquals(2, details.mJourney.subJourneys.size());
        shadowOf(screen).clickMenuItem(R.id.pinAction);
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);

        View overview = shownNotification(notifications);
        assertEquals("Ropsten  -  Gullmarsplan", ((TextView) overview.findViewById(R.id.originDestinationTextView)).getText().toString());
        // From the overview, next goes to the first leg; idling lets the updated notification be
        // posted before it is inflated again.
        overview.findViewById(R.id.nextImageButton).performClick();
        JourneyForm.idle(0);
        View leg = shownNotification(notifications);
        assertEquals("1/2", ((TextView) leg.findViewById(R.id.subJourneyNumberTextView)).getText().toString());
        assertEquals("Ropsten", ((TextView) leg.findViewById(R.id.originTextView)).getText().toString());
        leg.findViewById(R.id.nextImageButton).performClick();
        JourneyForm.idle(0);
        leg = shownNotification(notifications);
        assertEquals("2/2", ((TextView) leg.findViewById(R.id.subJourneyNumberTextView)).getText().toString());
        assertEquals("Gullmarsplan", ((TextView) leg.findViewById(R.id.destinationTextView)).getText().toString());
        // On the last leg, next is disabled.
        assertFalse(leg.findViewById(R.id.nextImageButton).isEnabled());
        leg.findViewById(R.id.previousImageButton).performClick();
        JourneyForm.idle(0);
        assertEquals("1/2", ((TextView) shownNotification(notifications).findViewById(R.id.subJourneyNumberTextView)).getText().toString());

        // A tap on the notification opens the pinned journey.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        JourneyNotificationActivity pinned = Robolectric.buildActivity(JourneyNotificationActivity.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        texts(pinned.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("From Ropsten to Gullmarsplan"));
        assertTrue(shown.toString(), shown.contains(pinned.getString(R.string.journey_planner_title_pinned)));
        // Its map shows the same journey.
        shadowOf(pinned).clickMenuItem(R.id.mapAction);
        // The map is built from the intent the pinned screen started, and its journey must have
        // the same number of legs.
        JourneyMapActivity map = Robolectric.buildActivity(JourneyMapActivity.class, shadowOf(pinned).getNextStartedActivity()).setup().get();
        assertEquals(details.mJourney.subJourneys.size(), ((JourneyMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.main_container)).mJourney.subJourneys.size());
    }
}
