// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package remoteconfigdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored fetch settings.
 */
public final class ConfigSettings {
    public final SharedPreferences preferences;

    public ConfigSettings(Context context) {
        preferences = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }
}
