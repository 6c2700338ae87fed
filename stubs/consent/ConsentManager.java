// Stand-in type for the UMP (User Messaging Platform) consent SDK internals copied into
// NavDrawerActivity.onCreate (the consent information update); it drives the UMP stand-in
// com.google.android.ump.UserMessagingPlatform.
package consent;

import android.content.Context;

/**
 * Holds the provider of the app's consent information.
 */
public final class ConsentManager {
    private static ConsentManager instance;

    public final ConsentInformationProvider informationProvider;

    private ConsentManager(Context context) {
        informationProvider = new ConsentInformationProvider(context.getApplicationContext());
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }
}
