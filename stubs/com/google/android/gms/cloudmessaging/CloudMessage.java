// Stand-in for com.google.android.gms.cloudmessaging.CloudMessage (play-services-cloud-messaging,
// not in the build): the type that app.deviation.ResultParcelCreator kind 18 builds from an Intent.
package com.google.android.gms.cloudmessaging;

import android.content.Intent;

public final class CloudMessage {
    /**
     * The intent is dropped here; the library's CloudMessage keeps it and reads the message from
     * it.
     */
    public CloudMessage(Intent intent) {
    }
}
