// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package remoteconfig;

/**
 * Activates fetched values once a fetch succeeds (a fetch brings nothing new here).
 */
public final class RemoteConfigFetchListener {
    public final RemoteConfig config;

    public RemoteConfigFetchListener(RemoteConfig config) {
        this.config = config;
    }
}
