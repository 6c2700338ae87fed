// Stand-in type for the awesome-app-rating library internals copied into NavDrawerActivity
// (showAppRating: launch counting, the show conditions and the library dialog); the state lives in
// the library's preferences file "awesome_app_rate".
package ratestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences file.
 */
public final class RatePrefs {
    private RatePrefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }
}
