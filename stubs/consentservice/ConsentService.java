// Stand-in type for the UMP (User Messaging Platform) consent SDK internals copied into
// NavDrawerActivity.onCreate (the consent information update); it drives the UMP stand-in
// com.google.android.ump.UserMessagingPlatform.
package consentservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs consent updates; its executor posts them to the main thread.
 */
public final class ConsentService {
    public final Object executor = (Executor) command -> new Handler(Looper.getMainLooper()).post(command);
}
