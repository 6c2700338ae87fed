/*
 * Shows a date picker that opens on today's Stockholm date and rejects a day earlier than today
 * with a toast. Otherwise it hands the year, zero-based month and day back to the target fragment
 * through that fragment's onActivityResult.
 */
package app.ui2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jaldarel.stockholmcommute.R;
import app.util.CommonUtils;

import java.text.ParseException;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    String message;
    String todayString;
    try {
      // If today's string cannot be built, todayString stays null and the past-date check below is
      // skipped, so any date is accepted.
      todayString = CommonUtils.formatDate(CommonUtils.getStockholmNow().getTime());
    }
    catch (RuntimeException e) {
      Log.e("r2.c", "Failed to get today date string");
      todayString = null;
    }

    if (todayString != null) {
      // The picker's month is zero-based, so month index 2 with day 5 in year Y becomes "Y-03-05".
      // Zero padding lets a plain string comparison follow date order when today's string has the
      // same layout.
      String dateString = String.format("%d-%02d-%02d", year, month + 1, day);
      if (dateString.compareTo(todayString) < 0) {
        message = this.getResources().getString(R.string.journey_planner_date_past);
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
        return;
      }
    }

    Intent intent = this.getActivity().getIntent();
    intent.putExtra("year", year);
    intent.putExtra("monthOfYear", month);
    intent.putExtra("dayOfMonth", day);

    // A target fragment must be set before the dialog is shown, because it is dereferenced here
    // without a check.
    Fragment target = this.getTargetFragment();
    int requestCode = this.getTargetRequestCode();
    target.onActivityResult(requestCode, Activity.RESULT_OK, intent);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Use the current date as the default date in the picker
      Calendar c;
      // Falls back to the device's default calendar if the Stockholm time cannot be obtained.
      try {
          c = CommonUtils.getStockholmNow();
      } catch (Exception ex) {
          c = Calendar.getInstance();
      }
      int year   = c.get(Calendar.YEAR);
      int month  = c.get(Calendar.MONTH);
      int day    = c.get(Calendar.DAY_OF_MONTH);

      // Create a new instance of DatePickerDialog and return it
      return new DatePickerDialog(this.getActivity(), this, year, month, day);
  }
}
