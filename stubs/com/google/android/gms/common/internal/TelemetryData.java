// Stand-in for com.google.android.gms.common.internal.TelemetryData (play-services-base 18, the
// build has 17): the type that app.deviation.ResultParcelCreator kind 22 builds.
package com.google.android.gms.common.internal;

import java.util.List;

public final class TelemetryData {
    /**
     * Both arguments are dropped here; the library keeps the version and the invocation list.
     */
    public TelemetryData(int telemetryConfigVersion, List methodInvocations) {
    }
}
