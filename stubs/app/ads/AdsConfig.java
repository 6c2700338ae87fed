// Stand-in for the ads SDK set-up that CommuteApplication calls right after MobileAds.initialize (a library
// call under an invented name whose original is not known here; the Google Mobile Ads SDK is not served by
// any registry reached here, and no ad server can be reached). It sets nothing up.
package app.ads;

import android.content.Context;

public final class AdsConfig {
    private AdsConfig() {
    }

    public static void init(Context context) {
    }
}
