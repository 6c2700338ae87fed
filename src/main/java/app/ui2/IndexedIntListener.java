/*
 * Stores the pager's newly selected page in a field of the fragment chosen by index, and ignores
 * the scroll callbacks. Indexes 0 to 4 each name one fragment type, and any other index means
 * LineMapPagerFragment.
 */
package app.ui2;

import android.view.Menu;
import android.view.MenuItem;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import com.jaldarel.stockholmcommute.DepartureListFragment;
import com.jaldarel.stockholmcommute.DepartureParallaxListFragment;
import com.jaldarel.stockholmcommute.DepartureSearchFragment;
import com.jaldarel.stockholmcommute.JourneySearchFragment;
import com.jaldarel.stockholmcommute.R;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public final class IndexedIntListener implements OnPageChangeListener {
    public final int index;
    public final BaseFragment fragment;

    public IndexedIntListener(BaseFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // ignore
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ignore
    }

    @Override
    public final void onPageSelected(int page) {
        // Nothing checks the cast against index. A fragment of a type other than the one the index
        // implies throws ClassCastException on the first page change.
        switch (index) {
            case 0:
                ((DepartureListFragment) fragment).selectedTab = page;
                break;

            case 1:
                ((DepartureParallaxListFragment) fragment).selectedTabIndex = page;
                break;

            case 2:
                ((DepartureSearchFragment) fragment).savedPage = page;
                break;

            case 3: {
                FavoriteFragment frag = (FavoriteFragment) fragment;

                frag.savedPage = page;

                // If menu or the refresh item is missing, only savedPage changes.
                Menu menu = frag.menu;

                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.refreshTrafficStatusAction);

                    if (item != null) {
                        // The refresh action shows only on page 2. Selecting page 2 makes it
                        // visible, and any other page, such as 0 or 1, hides it.
                        if (page == 2)
                            item.setVisible(true);
                        else
                            item.setVisible(false);
                    }
                }
            }
            break;
            case 4:
                ((JourneySearchFragment) fragment).savedPage = page;
                break;

            default:
                ((LineMapPagerFragment) fragment).savedPage = page;
                break;
        }
    }
}
