/*
 * Saves the alarm dialog's chosen lead time and turns it into an alarm request. onClick reads the
 * minutes from the owning AlarmDialogFragment, stores them, asks the fragment for the alarm time,
 * and sends that hour and minute to whichever app handles ACTION_SET_ALARM.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.AlarmClock;

import java.util.Calendar;

import app.dialog.AlarmDialogFragment;
import com.jaldarel.stockholmcommute.R;

/**
 * Positive button of a dialog, chosen by kind. Kind 1 is the alarm dialog's OK: it keeps the
 * chosen minutes as the next default and asks the clock app for an alarm that many minutes
 * before departure.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogClickHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AlarmDialogFragment fragment = (AlarmDialogFragment) owner;
        int minutes = fragment.alarmMinutesBeforeDeparture;
        // Saved before the time is computed, so the choice is kept even when no alarm can be set.
        // apply writes in the background.
        fragment.preferences.edit().putInt("alarm_minutes_before_departure", minutes).apply();
        Calendar alarmTime = fragment.computeAlarmCalendar(minutes);
        // A null time or a fragment no longer attached to an activity ends the click with only the
        // minutes saved.
        if (alarmTime == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, alarmTime.get(Calendar.HOUR_OF_DAY));
        intent.putExtra(AlarmClock.EXTRA_MINUTES, alarmTime.get(Calendar.MINUTE));
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, fragment.getString(R.string.alarm_message));
        // The intent is started only if some app can handle it, so a device without a clock app
        // does not throw ActivityNotFoundException.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(intent);
        }
    }
}
