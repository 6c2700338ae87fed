// Stand-in for androidx.work.Logger (WorkManager), under the name and method names the merged WorkManager
// code in app/work uses (see model.WorkSpec for why not the served class). Logs to android.util.Log.
package workcore;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public static String tagOf(String tag) {
        String prefixed = "WM-" + tag;
        return prefixed.length() > 23 ? prefixed.substring(0, 23) : prefixed;
    }

    /**
     * Always writes at debug level; WorkManager's default logger drops debug messages below INFO.
     */
    public void debug(String tag, String message, Throwable... throwables) {
        if (throwables != null && throwables.length >= 1) {
            Log.d(tag, message, throwables[0]);
        } else {
            Log.d(tag, message);
        }
    }
}
