// Stand-in for Firebase Crashlytics' Settings.FeatureFlagData (not served by any registry reached here),
// under the R8 name ads/client/MultiTypeHolder uses.
package com.google.android.gms.internal.ads;

public class kn1 {
    public final boolean collectReports;
    public final boolean collectAnrs;
    public final boolean collectBuildIds;

    public kn1(boolean collectReports, boolean collectAnrs, boolean collectBuildIds) {
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
        this.collectBuildIds = collectBuildIds;
    }
}
