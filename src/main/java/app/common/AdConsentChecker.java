/*
 * Answers whether ad requests may be made by reading the User Messaging Platform consent
 * information for the given context.
 */
package app.common;

import android.content.Context;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Ads are shown only when the user's consent information allows ad requests.
 */
public final class AdConsentChecker {

    private AdConsentChecker() {
    }

    public static boolean canShowAds(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }
}
