// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Executor;

import remoteconfigdata.ConfigCache;
import remoteconfigdata.ConfigFetcher;

/**
 * One Remote Config instance: its context, executor, defaults cache and fetch handler. Values are
 * read from the FirebaseRemoteConfig stand-in ("" for unknown keys).
 */
public final class RemoteConfig {
    public final Context context;
    public final Executor executor = command -> new Handler(Looper.getMainLooper()).post(command);
    public final ConfigCache defaultsCache = new ConfigCache(true);
    public final ConfigFetcher fetchHandler;

    public RemoteConfig(Context context) {
        this.context = context;
        this.fetchHandler = new ConfigFetcher(context, executor);
    }

    public String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
