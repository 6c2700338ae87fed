// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (play-services-ads-identifier): not
// served by any registry reached here, and it binds to Google Play services, which no machine here has.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
    /**
     * Takes no Context and gives no id here; the library's client is built from a Context and
     * gives the id through getAdvertisingIdInfo.
     */
    public AdvertisingIdClient() {
    }

    /** Unbinds from the advertising id service; there is none here. */
    public final void finish() {
    }
}
