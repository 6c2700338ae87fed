// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, play-services-ads): not served by any
// registry reached here, and no ad server can be reached. See BaseAdView: it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
