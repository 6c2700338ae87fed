// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package f;

import android.view.View;

import com.jaldarel.stockholmcommute.NavDrawerToggle;

/**
 * The toolbar navigation click of the toggle (kind 0): with the drawer indicator shown it opens or
 * closes the drawer, otherwise the toggle's own click listener runs.
 */
public final class c_2 implements View.OnClickListener {
    public final int kind;
    public final NavDrawerToggle toggle;

    public c_2(int kind, NavDrawerToggle toggle) {
        this.kind = kind;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        if (toggle.indicatorShown) {
            toggle.toggle();
        } else if (toggle.toolbarClickListener != null) {
            toggle.toolbarClickListener.onClick(v);
        }
    }
}
