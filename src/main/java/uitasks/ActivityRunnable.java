/*
 * Carries an activity together with a Play services error code and request code. On run it builds
 * the error dialog for that code and shows it.
 */
package uitasks;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Shows Google Play services' own dialog for resolving errorCode, on the UI thread it is posted to.
 */
public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final int errorCode;
    public final int requestCode;

    public ActivityRunnable(Activity activity, int errorCode, int requestCode) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
        // When no dialog is returned for this code, nothing is shown.
        if (dialog != null) {
            dialog.show();
        }
    }
}
