// Stand-in for the picture frame zzafg of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class zzafg {
    public static zzafg a(hu0 data) {
        throw new UnsupportedOperationException("stand-in");
    }
}
