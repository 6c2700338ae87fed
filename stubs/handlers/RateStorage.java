// Stand-in type for the AndroidRate library internals copied into NavDrawerActivity.onCreate
// (review_type "android_rate": launch counting, the show conditions and the rate dialog); the
// counters live in the library's own preferences file "androidrate_pref_file".
package handlers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate prompt's stored state.
 */
public final class RateStorage {
    private RateStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE);
    }

    public static void setAgreeShowDialog(Context context, boolean agree) {
        prefs(context).edit().putBoolean("androidrate_is_agree_show_dialog", agree).apply();
    }

    public static short getLaunchTimes(Context context) {
        return (short) prefs(context).getInt("androidrate_launch_times", 0);
    }

    /** "Later": the remind interval and launch count start from now. */
    public static void remindLater(Context context) {
        prefs(context).edit().putLong("androidrate_remind_interval", System.currentTimeMillis())
                .putInt("androidrate_remind_launches_number", getLaunchTimes(context)).apply();
    }
}
