// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package listeners;

/**
 * Completion listener of the fetch-and-activate chain.
 */
public final class FetchCompleteListener {
}
