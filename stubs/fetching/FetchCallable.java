// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package fetching;

import java.util.HashMap;

import remoteconfigdata.ConfigFetcher;

/**
 * One fetch of config values with the given minimum interval and headers.
 */
public final class FetchCallable {
    public final ConfigFetcher fetcher;
    public final long minimumFetchInterval;
    public final HashMap<String, String> headers;

    public FetchCallable(ConfigFetcher fetcher, long minimumFetchInterval, HashMap<String, String> headers) {
        this.fetcher = fetcher;
        this.minimumFetchInterval = minimumFetchInterval;
        this.headers = headers;
    }
}
