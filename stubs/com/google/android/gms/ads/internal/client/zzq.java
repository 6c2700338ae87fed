// Stand-in for com.google.android.gms.ads.internal.client.zzq, the Google Mobile Ads SDK's internal ad-size
// parcel (play-services-ads, not served by any registry reached here), with the fields ads/client reads.
package com.google.android.gms.ads.internal.client;

public class zzq {
    public int zzc;
    public boolean zzd;
    public int zzf;
    public boolean zzh;
    public boolean zzi;
}
