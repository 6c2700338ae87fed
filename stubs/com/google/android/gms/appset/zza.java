// Stand-in for com.google.android.gms.appset.zza (play-services-appset, not in the build): the
// safe-parcel type that app.deviation.ResultParcelCreator kind 15 builds. Nothing in the app reads it.
package com.google.android.gms.appset;

public final class zza {
    public zza(String first, String second) {
    }
}
