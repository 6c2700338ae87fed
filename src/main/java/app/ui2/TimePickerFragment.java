/*
 * Time picker dialog that starts at the hour and minute from CommonUtils.getStockholmNow, or from
 * the default calendar if that call throws, and follows the device's 12 or 24 hour setting. The
 * picked hour and minute are put on the activity's intent as hourOfDay and minute. They then go to
 * the target fragment's onActivityResult with its request code.
 */
package app.ui2;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import app.util.CommonUtils;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

  @Override
  public final void onTimeSet(TimePicker picker, int hour, int minute) {
    Intent intent = getActivity().getIntent();
    intent.putExtra("hourOfDay", hour);
    intent.putExtra("minute", minute);
    // -1 is Activity.RESULT_OK; the extras are written onto the activity's own intent, so they
    // stay on it after the dialog closes.
    getTargetFragment().onActivityResult(getTargetRequestCode(), -1, intent);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar calendar;
    try {
      calendar = CommonUtils.getStockholmNow();
    } catch (Exception ex) {
      calendar = Calendar.getInstance();
    }
    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    return new TimePickerDialog(getActivity(), this, hourOfDay, minute, DateFormat.is24HourFormat(getActivity()));
  }

}
