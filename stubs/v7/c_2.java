// Stand-in for Firebase Crashlytics' SettingsJsonTransform (not served by any registry reached here), under
// the R8 name ads/client/MultiTypeHolder uses.
package v7;

import org.json.JSONObject;

public interface c_2 {
    a_2 b(y4.e_2 currentTimeProvider, JSONObject json);

    String c();
}
