// Stand-in for the Vorbis comment zzagt of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class zzagt {
    public final String a;
    public final String b;

    public zzagt(String key, String value) {
        a = key;
        b = value;
    }
}
