// Stand-in for the Google Mobile Ads SDK's internal ad view class zzs (play-services-ads, which no
// registry here serves): only the member that app.ui.ForwardingTouchListener's non-zero kind reads.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.m8_2;

public final class zzs {
    public m8_2 z;
}
