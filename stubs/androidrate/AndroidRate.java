// Stand-in type for the AndroidRate library internals copied into NavDrawerActivity.onCreate
// (review_type "android_rate": launch counting, the show conditions and the rate dialog); the
// counters live in the library's own preferences file "androidrate_pref_file".
package androidrate;

import android.app.Dialog;
import android.content.Context;
import android.util.ArrayMap;

import java.lang.ref.Reference;

import ratetheme.RateTheme;

/**
 * The rate-dialog settings of the app (the last instance made by with()).
 */
public final class AndroidRate {
    public static AndroidRate instance;

    public final Context context;
    public final RateTheme dialogOptions = new RateTheme();
    public final DialogState dialogState = new DialogState();
    public final ArrayMap<String, Short> customEventCounts = new ArrayMap<>();
    public long installDaysMillis;
    public short minimumLaunchTimes;
    public long remindIntervalMillis;
    public short remindLaunchesNumber;
    public byte launchInterval = 1;
    public Reference<Dialog> dialogRef;

    private AndroidRate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AndroidRate with(Context context) {
        instance = new AndroidRate(context);
        return instance;
    }

    /** Dismisses the dialog shown last, if it is still showing. */
    public void dismissDialog() {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
