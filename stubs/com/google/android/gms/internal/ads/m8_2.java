// Stand-in for the Google Mobile Ads SDK's internal touch handler m8_2 (play-services-ads, which no
// registry here serves): only the members that app.ui.ForwardingTouchListener's non-zero kind uses.
// Nothing in the app builds one, so the touch is dropped.
package com.google.android.gms.internal.ads;

import android.view.MotionEvent;

public final class m8_2 {
    public m8_2 b;

    public void zzk(MotionEvent event) {
    }
}
