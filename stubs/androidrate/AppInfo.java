// Stand-in type for the AndroidRate library internals copied into NavDrawerActivity.onCreate
// (review_type "android_rate": launch counting, the show conditions and the rate dialog); the
// counters live in the library's own preferences file "androidrate_pref_file".
package androidrate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version code and name.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info != null ? info.versionCode : 0L;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
