// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package remoteconfig;

import android.content.Context;

/**
 * Provides the default Remote Config instance.
 */
public final class RemoteConfigProvider {
    private final RemoteConfig defaultConfig;

    public RemoteConfigProvider(Context context) {
        defaultConfig = new RemoteConfig(context);
    }

    public RemoteConfig getDefault() {
        return defaultConfig;
    }
}
