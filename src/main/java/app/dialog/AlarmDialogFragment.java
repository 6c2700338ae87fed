/*
 * Lets the user choose how many minutes before a journey's departure an alarm should go off, and
 * shows both the departure time and the resulting alarm time. onCreateDialog reads the journey
 * from the arguments and the last lead time from preferences, then sets up the picker and wires
 * AlarmMinutesChangeListener, which writes each picked value back into
 * alarmMinutesBeforeDeparture. updatePositiveButton checks that value against the clock, and
 * onResume calls it again when the fragment resumes. While the fragment is started, a receiver for
 * the system minute-tick broadcast is registered with this fragment. Alarm times are computed in
 * the Europe/Stockholm zone.
 */
package app.dialog;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui2.DialogClickHandler;
import app.ui2.MultiDialogClickListener;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.R;

import androidx.appcompat.app.AlertDialog;
import ui.TimeTickReceiver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmDialogFragment extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Selected lead time in minutes. It starts from the saved preference, is changed by the picker
     * listener, and is read by updatePositiveButton rather than the picker itself.
     */
    public int alarmMinutesBeforeDeparture;
    public Journey journey;
    public NumberPicker minutesPicker;
    public SharedPreferences preferences;

    public TimeTickReceiver timeTickReceiver;

    @Override
    public final void onResume() {
        super.onResume();
        updatePositiveButton();
    }

    @Override
    public final void onStart() {
        super.onStart();
        timeTickReceiver = new TimeTickReceiver(7, this);
        requireActivity().registerReceiver(timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null check makes onStop a no-op without a registration, and clearing the field stops
        // the same receiver being unregistered twice.
        if (timeTickReceiver != null) {
            requireActivity().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        preferences = requireActivity().getSharedPreferences(getString(R.string.global_preferences), 0);
        journey = (Journey) requireArguments().getParcelable("journey");
        // Falls back to 5 minutes when no value has been saved under this key.
        alarmMinutesBeforeDeparture = preferences.getInt("alarm_minutes_before_departure", 5);
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        View inflated = layoutInflater.inflate(R.layout.dialog_alarm, null, false);
        TextView departureTimeText = (TextView) inflated.findViewById(R.id.departure_time_text);
        TextView alarmTimeText = (TextView) inflated.findViewById(R.id.alarm_time_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.alarm_dialog_title);
        builder.setView(inflated);
        // Only the positive handler gets a reference to this fragment; the negative listener gets
        // none.
        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(1, this));
        builder.setNegativeButton(android.R.string.cancel, new MultiDialogClickListener(3));
        AlertDialog alertDialog = builder.create();
        minutesPicker = (NumberPicker) inflated.findViewById(R.id.minutes_picker);
        minutesPicker.setMinValue(0);
        // The maximum is the minutes until departure, clamped to 0..60. For example, 23 minutes
        // left gives 0..23, 90 minutes gives 0..60, and a departure already passed gives 0..0.
        minutesPicker.setMaxValue((int) Math.max(0L, Math.min(CommonUtils.minutesUntilDeparture(journey), 60L)));
        // Without wrapping, scrolling past 0 or the maximum stops there instead of jumping to the
        // other end.
        minutesPicker.setWrapSelectorWheel(false);
        minutesPicker.setValue(alarmMinutesBeforeDeparture);
        // The picker clamps a saved value above its maximum; the label and OK follow the shown one.
        alarmMinutesBeforeDeparture = minutesPicker.getValue();
        minutesPicker.setOnValueChangedListener(new AlarmMinutesChangeListener(this, alarmTimeText));
        departureTimeText.setText(String.format(getString(R.string.alarm_dialog_departure_time), journey.getDepartureTime()));
        alarmTimeText.setText(formatAlarmTime(alarmMinutesBeforeDeparture));
        return alertDialog;
    }

    /**
     * Returns the formatted alarm time for i minutes before departure, or "" when
     * computeAlarmCalendar gives null.
     */
    public final String formatAlarmTime(int i) {
        Calendar computeAlarmCalendar = computeAlarmCalendar(i);
        if (computeAlarmCalendar != null) {
            try {
                if (false) {
                    throw (ParseException) null;
                }
                return getString(R.string.alarm_dialog_alarm_time, CommonUtils.formatTime(computeAlarmCalendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Combines the departure date and time, then subtracts i minutes (field 12 is
     * Calendar.MINUTE). For example, departure 08:15 and i = 5 give 08:10. It returns null when
     * there is no journey or parsing fails.
     */
    public final Calendar computeAlarmCalendar(int i) {
        Calendar calendar;
        Journey journey2 = journey;
        if (journey2 == null) {
            return null;
        }
        Calendar calendar2 = null;
        try {
            Date departureTime = CommonUtils.combineDateAndTime(journey2.getDepartureDate(), journey2.getDepartureTime());
            calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
            calendar.setTime(departureTime);
            calendar.add(12, -i);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return calendar2;
        }
    }

    // The alarm can't be confirmed when it would go off within the next minute.
    public final void updatePositiveButton() {
        boolean z;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        // -1 is DialogInterface.BUTTON_POSITIVE. The button can be null before the dialog is
        // shown, and then nothing changes.
        View button = alertDialog.getButton(-1);
        if (button != null) {
            int i = alarmMinutesBeforeDeparture;
            try {
                Calendar calendar = computeAlarmCalendar(i);
                Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
                z = false;
                // The threshold is now truncated to the whole minute, plus one minute (fields 13
                // and 14 are seconds and milliseconds). At 08:09:42 it is 08:10:00, so an 08:10
                // alarm keeps OK enabled and an 08:09 alarm disables it.
                calendar2.set(13, 0);
                calendar2.set(14, 0);
                calendar2.add(12, 1);
                // A null alarm calendar leaves z false, which keeps OK enabled; any exception
                // disables it.
                if (calendar != null && calendar.before(calendar2)) {
                    z = true;
                }
            } catch (Exception e) {
                z = true;
            }
            button.setEnabled(!z);
        }
    }
}
