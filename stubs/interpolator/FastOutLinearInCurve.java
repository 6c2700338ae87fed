// Stand-in for the interpolator curve used under this name by the AnimationUtilsCompat code copied into
// app.util.CommonUtils.loadInterpolator: the served androidx.interpolator FastOutLinearInInterpolator.
package interpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

public final class FastOutLinearInCurve extends FastOutLinearInInterpolator {
}
