// Stand-in type for the UMP (User Messaging Platform) consent SDK internals copied into
// NavDrawerActivity.onCreate (the consent information update); it drives the UMP stand-in
// com.google.android.ump.UserMessagingPlatform.
package consent;

import android.content.Context;

import tasks.y0_2;

/**
 * Provides the consent information (one per app).
 */
public final class ConsentInformationProvider {
    private final y0_2 information;

    public ConsentInformationProvider(Context context) {
        information = new y0_2(context);
    }

    public Object get() {
        return information;
    }
}
