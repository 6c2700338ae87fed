// Stand-in type for the awesome-app-rating library internals copied into NavDrawerActivity
// (showAppRating: launch counting, the show conditions and the library dialog); the state lives in
// the library's preferences file "awesome_app_rate".
package rating;

/**
 * Completion of the Play in-app review request (kind 0: launch the review flow when it succeeds).
 */
public final class ReviewResultListener {
    public final RatingBuilder builder;
    public final int kind;

    public ReviewResultListener(RatingBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }
}
