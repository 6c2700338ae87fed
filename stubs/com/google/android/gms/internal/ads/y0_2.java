// Stand-in for the TrackOutput y0_2 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public interface y0_2 {
    void e(int length, hu0 data);

    void c(long timeUs, int flags, int size, int offset, Object cryptoData);
}
