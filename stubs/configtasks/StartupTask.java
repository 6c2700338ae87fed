// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package configtasks;

import androidx.emoji2.text.x_2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.Callable;

import remoteconfig.RemoteConfig;

/**
 * Applies Remote Config settings (kind 2: the minimum fetch interval).
 */
public final class StartupTask implements Callable<Object> {
    public final RemoteConfig config;
    public final int kind;
    public final x_2 settings;

    public StartupTask(RemoteConfig config, int kind, x_2 settings) {
        this.config = config;
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public Object call() {
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(settings.b).build());
        return null;
    }
}
