/*
 * Keeps the alarm dialog in step with its picker. Each change stores the new value on the
 * fragment, rewrites the alarm-time label and re-checks whether OK is allowed.
 */
package app.dialog;

import android.widget.NumberPicker;
import android.widget.TextView;

public final class AlarmMinutesChangeListener implements NumberPicker.OnValueChangeListener {
    public final AlarmDialogFragment fragment;
    public final TextView alarmTimeText;

    public AlarmMinutesChangeListener(AlarmDialogFragment alarmDialogFragment, TextView textView) {
        this.fragment = alarmDialogFragment;
        this.alarmTimeText = textView;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i2) {
        AlarmDialogFragment alarmDialogFragment = this.fragment;
        // i2 is the new value. It must be stored before updatePositiveButton runs, because that
        // method reads this field and not the picker.
        alarmDialogFragment.alarmMinutesBeforeDeparture = i2;
        String formattedAlarmTime = alarmDialogFragment.formatAlarmTime(i2);
        alarmTimeText.setText(formattedAlarmTime);
        alarmDialogFragment.updatePositiveButton();
    }
}
