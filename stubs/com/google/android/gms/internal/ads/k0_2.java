// Stand-in for the sample number holder k0_2 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class k0_2 {
    public long a;
}
