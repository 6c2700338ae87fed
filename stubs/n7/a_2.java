// Stand-in for Firebase Crashlytics' AnalyticsEventLogger (not served by any registry reached here), under
// the R8 name ads/client/MultiTypeHolder uses.
package n7;

import android.os.Bundle;

public interface a_2 {
    void h(Bundle params);
}
