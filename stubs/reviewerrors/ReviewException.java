// Stand-in type for the Play Core in-app review client internals copied into
// NavDrawerActivity.showAppRating; without the Play Store (as here) the client has no bound
// service, so a review request fails with ReviewException.
package reviewerrors;

/**
 * The review request failed (-1: the Play Store is missing or not the official one).
 */
public final class ReviewException extends Exception {
    public ReviewException() {
        super("Review Error(-1): The Play Store app is either not installed or not the official version.");
    }
}
