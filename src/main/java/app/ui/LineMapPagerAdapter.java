/*
 * Supplies two pager pages: position 0 is a RailLineMapFragment and position 1 a
 * LineMapListFragment, titled from pageTitleIds in the same order.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldarel.stockholmcommute.R;

import app.ui2.LineMapListFragment;
import app.ui2.RailLineMapFragment;

public final class LineMapPagerAdapter extends FragmentPagerAdapter {
    public static final int[] pageTitleIds;
    public final Context context;
    
    static {
        pageTitleIds = new int[] { R.string.line_map_page_rail, R.string.line_map_page_ferry };
    }
    
    public LineMapPagerAdapter(final FragmentManager fragmentManager, final Context context) {
        super(fragmentManager);
        this.context = context;
    }
    
    @Override
    public final int getCount() {
        return 2;
    }
    
    @Override
    public final CharSequence getPageTitle(final int n) {
        // Without a context, or for a position outside 0 and 1, the title is an empty string.
        if (this.context != null && n >= 0 && n < 2) {
            return this.context.getString(LineMapPagerAdapter.pageTitleIds[n]);
        }
        return "";
    }
    
    @Override
    public final Fragment getItem(final int n) {
        if (n == 0) {
            return new RailLineMapFragment();
        }
        if (n == 1) {
            return new LineMapListFragment();
        }
        // Any position other than 0 or 1 gives no fragment.
        return null;
    }
}
