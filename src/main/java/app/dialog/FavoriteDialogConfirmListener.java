/*
 * Runs when the favourites dialog is confirmed. It saves the entered line list and notification
 * flag, updates push topic subscriptions and deviation preferences to match, and reloads the
 * traffic-status list. The previous text and flag are the values read when the dialog was built.
 * The fragment's lineNumbers field carries the list from one confirm to the next. Preferences are
 * written with apply before any subscription work starts.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.TrafficStatusActivity;
import com.jaldarel.stockholmcommute.TrafficStatusFragment;

import java.util.List;

import com.google.android.gms.common.GoogleApiAvailability;
import push.PushNotificationHandler;
import uitasks.ActivityRunnable;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public final class FavoriteDialogConfirmListener implements DialogInterface.OnClickListener {
    public final TrafficStatusFavoriteDialog fragment;
    public final EditText lineNumbersEditText;
    public final SharedPreferences preferences;
    /**
     * The flag and text shown when the dialog opened; they are compared with the new input to
     * decide whether push topics change.
     */
    public final boolean previousNotification;
    public final String previousLines;
    public final CheckBox pushNotificationBox;

    public FavoriteDialogConfirmListener(TrafficStatusFavoriteDialog trafficStatusFavoriteDialog, SharedPreferences sharedPreferences, EditText editText, CheckBox checkBox, String str, boolean z, DialogFragment dialogFragment) {
        this.fragment = trafficStatusFavoriteDialog;
        this.preferences = sharedPreferences;
        this.lineNumbersEditText = editText;
        this.pushNotificationBox = checkBox;
        this.previousLines = str;
        this.previousNotification = z;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor edit = preferences.edit();
        String newLines = lineNumbersEditText.getText().toString();
        edit.putString("deviation_lines", newLines);
        boolean isChecked = pushNotificationBox.isChecked();
        edit.putBoolean("deviation_notification", isChecked);
        edit.apply();
        // Push topics only change when the line list changed and notifications are or were on.
        if (!previousLines.replaceAll("\\s+", "").equals(newLines.replaceAll("\\s+", "")) && (previousNotification != isChecked || isChecked)) {
            fragment.requireActivity();
            // Creates the shared handler on first use; subscribe, parseTopics and unsubscribe are
            // then called statically.
            if (PushNotificationHandler.instance == null) {
                PushNotificationHandler.instance = new PushNotificationHandler();
            }
            if (PushNotificationHandler.instance != null) {
                if (isChecked) {
                    // With notifications on, the topics come from the new text.
                    PushNotificationHandler.subscribe(fragment.requireActivity(), newLines);
                } else {
                    Activity activity2 = fragment.requireActivity();
                    List<String> lines = PushNotificationHandler.parseTopics(previousLines);
                    int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity2, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                    // When Play Services can be resolved, the user is offered the resolution and
                    // nothing is unsubscribed. Otherwise the topics parsed from the previous text are
                    // unsubscribed.
                    if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) {
                        activity2.runOnUiThread(new ActivityRunnable(activity2, availability, 3));
                        Toast.makeText(activity2, "Failed to unsubscribe. Install Google Play Services and try again", Toast.LENGTH_LONG).show();
                    } else {
                        PushNotificationHandler.unsubscribe(lines);
                    }
                }
            }
        }
        // Runs on every confirm, even when nothing changed. With notifications on it passes the
        // new text and the previously held list; with them off it passes "" and the just-entered
        // text.
        if (isChecked) {
            DeviationPrefs.updateSubscriptions(fragment.requireActivity(), newLines, fragment.lineNumbers);
        } else {
            DeviationPrefs.updateSubscriptions(fragment.requireActivity(), "", newLines);
        }
        // This becomes the earlier list passed to updateSubscriptions on the next confirm.
        fragment.lineNumbers = newLines;
        // The host must be a TrafficStatusActivity for this cast to succeed.
        TrafficStatusActivity activity3 = (TrafficStatusActivity) fragment.listener;
        String str2 = TrafficStatusFragment.class.getName();
        // When the activity's layout has a list_container, the fresh TrafficStatusFragment
        // replaces that; otherwise it replaces main_container.
        if (activity3.findViewById(R.id.list_container) != null) {
            activity3.replaceFragment(R.id.list_container, new TrafficStatusFragment(), str2, false);
        } else {
            activity3.replaceFragment(R.id.main_container, new TrafficStatusFragment(), str2, false);
        }
    }
}
