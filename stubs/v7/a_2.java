// Stand-in for Firebase Crashlytics' Settings (not served by any registry reached here), under the R8 name
// and constructor ads/client/MultiTypeHolder uses.
package v7;

import com.google.android.gms.internal.ads.kn1;

import k0.u_2;

public class a_2 {
    public final long expiresAtMillis;
    public final u_2 sessionData;
    public final kn1 featureFlagData;
    public final double onDemandUploadRatePerMinute;
    public final double onDemandBackoffBase;
    public final int onDemandBackoffStepDurationSeconds;

    public a_2(long expiresAtMillis, u_2 sessionData, kn1 featureFlagData, double onDemandUploadRatePerMinute,
               double onDemandBackoffBase, int onDemandBackoffStepDurationSeconds) {
        this.expiresAtMillis = expiresAtMillis;
        this.sessionData = sessionData;
        this.featureFlagData = featureFlagData;
        this.onDemandUploadRatePerMinute = onDemandUploadRatePerMinute;
        this.onDemandBackoffBase = onDemandBackoffBase;
        this.onDemandBackoffStepDurationSeconds = onDemandBackoffStepDurationSeconds;
    }
}
