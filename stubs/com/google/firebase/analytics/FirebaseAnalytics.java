// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Google Analytics for Firebase): not served by
// any registry reached here, and no analytics server can be reached. It records nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Has no logEvent or setUserProperty, unlike the public class.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
