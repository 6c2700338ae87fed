// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package f;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;

/**
 * ActionBarDrawerToggle.Delegate under the copy's names: j() = getActionBarThemedContext,
 * g() = getThemeUpIndicator, d() = isNavigationVisible, c() = setActionBarUpIndicator.
 */
public interface d_2 extends ActionBarDrawerToggle.Delegate {
    default Context j() {
        return getActionBarThemedContext();
    }

    default Drawable g() {
        return getThemeUpIndicator();
    }

    default boolean d() {
        return isNavigationVisible();
    }

    default void c(Drawable upDrawable, int contentDescRes) {
        setActionBarUpIndicator(upDrawable, contentDescRes);
    }
}
