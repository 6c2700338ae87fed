// Stand-in for the interpolator curve used under this name by the AnimationUtilsCompat code copied into
// app.util.CommonUtils.loadInterpolator: the served androidx.interpolator LinearOutSlowInInterpolator.
package interpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class LinearOutSlowInCurve extends LinearOutSlowInInterpolator {
}
