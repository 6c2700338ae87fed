// Stand-in for com.google.android.gms.cloudmessaging.zze (play-services-cloud-messaging, not in the
// build): the binder holder that app.deviation.ResultParcelCreator kind 19 builds.
package com.google.android.gms.cloudmessaging;

import android.os.IBinder;

public final class zze {
    public zze(IBinder binder) {
    }
}
