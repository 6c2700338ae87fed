// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package firebase;

import android.app.ActivityThread;

import remoteconfig.RemoteConfigProvider;

/**
 * The default Firebase app: hands out its components by class.
 */
public final class FirebaseAppHolder {
    private static FirebaseAppHolder instance;
    private RemoteConfigProvider remoteConfigProvider;

    public static synchronized FirebaseAppHolder getInstance() {
        if (instance == null) {
            instance = new FirebaseAppHolder();
        }
        return instance;
    }

    public synchronized Object get(Class<?> component) {
        if (component == RemoteConfigProvider.class) {
            if (remoteConfigProvider == null) {
                remoteConfigProvider = new RemoteConfigProvider(ActivityThread.currentApplication());
            }
            return remoteConfigProvider;
        }
        return null;
    }
}
