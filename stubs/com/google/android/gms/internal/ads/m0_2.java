// Stand-in for the FLAC stream metadata m0_2 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class m0_2 {
    public int b;
    public int e;
    public int f;
    public int g;
    public int i;
}
