// Stand-in type for the Play Core in-app review client internals copied into
// NavDrawerActivity.showAppRating; without the Play Store (as here) the client has no bound
// service, so a review request fails with ReviewException.
package review;

import android.content.Context;

import logging.TimeLimitListener;
import reviewservice.ReviewService;

/**
 * The review client of a package; service is the bound Play Store review service (null here).
 */
public final class PlayReviewClient {
    public static final TimeLimitListener logger = new TimeLimitListener("PlayReviewClient");

    public final String packageName;
    public final ReviewService service;

    public PlayReviewClient(Context context) {
        this.packageName = context.getPackageName();
        this.service = null;
    }
}
