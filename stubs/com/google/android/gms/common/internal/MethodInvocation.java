// Stand-in for com.google.android.gms.common.internal.MethodInvocation (play-services-base 18, the
// build has 17): the type that app.deviation.ResultParcelCreator kind 23 builds; its CREATOR is that
// kind, as TelemetryData's list of invocations is read with it (kind 22).
package com.google.android.gms.common.internal;

import android.os.Parcelable;

import app.deviation.ResultParcelCreator;

public final class MethodInvocation {
    public static final Parcelable.Creator<MethodInvocation> CREATOR = new ResultParcelCreator(23);

    /**
     * Every argument is dropped here; the library's MethodInvocation keeps each as a field.
     */
    public MethodInvocation(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis,
            long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
    }
}
