// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package remoteconfigdata;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import o5.j_2;
import o5.q_2;

/**
 * A cache of one config set (defaults or fetched values). Putting the defaults hands them to the
 * FirebaseRemoteConfig stand-in, which answers getString.
 */
public final class ConfigCache {
    public final boolean defaults;
    public ConfigInfo current;

    public ConfigCache(boolean defaults) {
        this.defaults = defaults;
    }

    public q_2 put(ConfigInfo info) {
        current = info;
        if (defaults) {
            Map<String, Object> values = new HashMap<>();
            Iterator<String> keys = info.configs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, info.configs.opt(key));
            }
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        }
        return j_2.completed(info, null);
    }

    public q_2 get() {
        return j_2.completed(current, null);
    }
}
