// Stand-in type for the awesome-app-rating library internals copied into NavDrawerActivity
// (showAppRating: launch counting, the show conditions and the library dialog); the state lives in
// the library's preferences file "awesome_app_rate".
package rating;

import android.util.Log;

import com.google.android.play.core.review.b_2;

import app.actionbar.ActionBarHost;
import ratingdialog.DialogOptions;

/**
 * The rating prompt being set up for an activity.
 */
public final class RatingBuilder {
    public final ActionBarHost activity;
    public final DialogOptions dialogOptions = new DialogOptions();
    public b_2 reviewManager;

    public RatingBuilder(ActionBarHost activity) {
        this.activity = activity;
    }

    public void reportError(String message) {
        Log.e("awesome_app_rating", message);
    }
}
