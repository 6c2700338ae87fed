// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package f;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The toggle delegate of an AppCompat delegate.
 */
public final class z_2 implements d_2 {
    public final n0_2 impl;

    public z_2(n0_2 impl) {
        this.impl = impl;
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        impl.drawerToggleDelegate.setActionBarUpIndicator(upDrawable, contentDescRes);
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
        impl.drawerToggleDelegate.setActionBarDescription(contentDescRes);
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return impl.drawerToggleDelegate.getThemeUpIndicator();
    }

    @Override
    public Context getActionBarThemedContext() {
        return impl.drawerToggleDelegate.getActionBarThemedContext();
    }

    @Override
    public boolean isNavigationVisible() {
        return impl.drawerToggleDelegate.isNavigationVisible();
    }
}
