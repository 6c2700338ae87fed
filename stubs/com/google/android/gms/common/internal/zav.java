// Stand-in for com.google.android.gms.common.internal.zav (the resolve-account response of
// play-services-base 18, the build has 17): the type that app.deviation.ResultParcelCreator kind 25 builds.
package com.google.android.gms.common.internal;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

public final class zav {
    public zav(int versionCode, IBinder accountAccessor, ConnectionResult connectionResult, boolean saveDefaultAccount,
            boolean fromCrossClientAuth) {
    }
}
