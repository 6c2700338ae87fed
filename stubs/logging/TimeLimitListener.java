// Stand-in type for the Play Core in-app review client internals copied into
// NavDrawerActivity.showAppRating; without the Play Store (as here) the client has no bound
// service, so a review request fails with ReviewException.
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Play Core's tagged logger.
 */
public final class TimeLimitListener {
    public final String tag;

    public TimeLimitListener(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", format(tag, format, args));
        }
    }

    public static String format(String tag, String format, Object[] args) {
        String message = args.length > 0 ? String.format(Locale.US, format, args) : format;
        return "UID: [" + android.os.Process.myUid() + "]  PID: [" + android.os.Process.myPid() + "] " + tag + " : " + message;
    }
}
