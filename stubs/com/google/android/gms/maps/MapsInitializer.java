// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps Android API, play-services-maps):
// the real one loads the map renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Answers ConnectionResult.SUCCESS: the stand-in map needs nothing loaded. */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return 0;
    }
}
