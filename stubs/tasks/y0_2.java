// Stand-in type for the UMP (User Messaging Platform) consent SDK internals copied into
// NavDrawerActivity.onCreate (the consent information update); it drives the UMP stand-in
// com.google.android.ump.UserMessagingPlatform.
package tasks;

import android.content.Context;

import com.google.android.ump.UserMessagingPlatform;

import consentparams.ConsentParams;
import consentservice.ConsentService;

/**
 * The consent information: d is its lock, f marks an update in progress, h the last request
 * parameters, b the service that runs updates; a() tells whether ads may be requested.
 */
public final class y0_2 {
    public final Object d = new Object();
    public boolean f;
    public ConsentParams h;
    public final ConsentService b = new ConsentService();
    public final Context context;

    public y0_2(Context context) {
        this.context = context;
    }

    public boolean a() {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }
}
