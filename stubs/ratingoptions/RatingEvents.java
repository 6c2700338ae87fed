// Stand-in type for the awesome-app-rating library internals copied into NavDrawerActivity
// (showAppRating: launch counting, the show conditions and the library dialog); the state lives in
// the library's preferences file "awesome_app_rate".
package ratingoptions;

import java.io.Serializable;

/**
 * Listeners of the rating dialog's buttons (none set by the app).
 */
public final class RatingEvents implements Serializable {
}
