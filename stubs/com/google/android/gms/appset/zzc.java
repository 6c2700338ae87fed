// Stand-in for com.google.android.gms.appset.zzc (play-services-appset, not in the build): the
// safe-parcel type that app.deviation.ResultParcelCreator kind 16 builds. Nothing in the app reads it.
package com.google.android.gms.appset;

public final class zzc {
    public zzc(String id, int scope) {
    }
}
