// Stand-in type for the Play Core in-app review client internals copied into
// NavDrawerActivity.showAppRating; without the Play Store (as here) the client has no bound
// service, so a review request fails with ReviewException.
package reviewcallbacks;

import o5.j_2;
import reviewservice.ReviewService;

/**
 * Removes a finished request's source from the service (kind 1).
 */
public final class ReviewCallback {
    public final ReviewService service;
    public final j_2 source;
    public final int kind;

    public ReviewCallback(ReviewService service, j_2 source, int kind) {
        this.service = service;
        this.source = source;
        this.kind = kind;
    }
}
