// Stand-in type for the Play Core in-app review client internals copied into
// NavDrawerActivity.showAppRating; without the Play Store (as here) the client has no bound
// service, so a review request fails with ReviewException.
package com.google.android.play.core.review;

import review.PlayReviewClient;

/**
 * The review manager over its client.
 */
public final class b_2 {
    public final PlayReviewClient a;

    public b_2(PlayReviewClient client) {
        this.a = client;
    }
}
