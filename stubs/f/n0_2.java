// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package f;

import androidx.appcompat.app.ActionBarDrawerToggle;

/**
 * An AppCompat delegate; drawerToggleDelegate is its toggle delegate.
 */
public class n0_2 {
    public ActionBarDrawerToggle.Delegate drawerToggleDelegate;
}
