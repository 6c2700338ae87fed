// Stand-in for the interpolator curve used under this name by the AnimationUtilsCompat code copied into
// app.util.CommonUtils.loadInterpolator: the served androidx.interpolator FastOutSlowInInterpolator.
package interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class FastOutSlowInCurve extends FastOutSlowInInterpolator {
}
