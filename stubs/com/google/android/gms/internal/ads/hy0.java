// Stand-in for the CRC-8 table holder hy0 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class hy0 {
    public static int a;
    public static final int[] l = new int[256];
}
