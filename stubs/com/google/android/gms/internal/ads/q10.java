// Stand-in for the Vorbis comment header q10 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class q10 {
    public final String a;
    public final String[] b;

    public q10(String vendor, String[] comments) {
        a = vendor;
        b = comments;
    }
}
