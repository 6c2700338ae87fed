// Stand-in for the Metadata zzcb of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

import java.util.List;

public final class zzcb {
    public final List a;

    public zzcb(List entries) {
        a = entries;
    }
}
