/*
 * Supplies three pages to a ViewPager (realtime, journey planner and traffic status), each with a
 * title and an indicator icon. getItem creates a page's fragment only when fragmentCache has none
 * for that position, stores it by position and passes it selectedPosition. instantiateItem also
 * records whatever fragment the manager returns, so the cache and the pager agree. Page count,
 * titles and icons are all indexed by the same position, so TITLE_RES and ICON_RES must keep the
 * same length and order.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldarel.stockholmcommute.PageFavoriteTrafficStatusFragment;
import com.jaldarel.stockholmcommute.R;

import app.ui2.FavoriteJourneyFragment;
import app.ui2.PageFavoriteFragment;
import app.ui2.PositionListener;

import app.cache.FragmentCache;

import com.viewpagerindicator.IconPagerAdapter;

public final class TrafficPagerAdapter extends FragmentPagerAdapter
    implements IconPagerAdapter {

    /**
     * The number of entries here sets getCount; e.g. three titles give three pages.
     */
    public final static int[] TITLE_RES = new int[] {
        R.string.title_realtime,
        R.string.title_journey_planner,
        R.string.title_traffic_status
    };

    public final static int[] ICON_RES = new int[] {
        R.drawable.page_indicator_departure,
        R.drawable.page_indicator_journeyplanner,
        R.drawable.page_indicator_traffic_status
    };

    public final boolean favoriteMode;
    public final FragmentCache fragmentCache;
    public final Context context;

    /**
     * Passed to each page's onPositionSelected whenever getItem returns that page.
     */
    public int selectedPosition;

    public TrafficPagerAdapter(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        this.context = activity;
        this.fragmentCache = new FragmentCache();
        // favoriteMode is false here, so each page's header and footer flag is set to false when
        // the page is created.
        this.favoriteMode = false;
    }

    @Override
    public int getCount() {
        return TITLE_RES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page the manager restored is recorded too, so the cache holds the live fragment.
        Object fragment = super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        PositionListener fragment = null;

        // Positions other than 0 to 2 match no case, and getItem returns null for them.
        switch (position) {
        case 0:
            fragment = (PositionListener) fragmentCache.get(0, null);
            if (fragment == null) {
                PageFavoriteFragment pageFavoriteFragment = new PageFavoriteFragment();
                fragment = pageFavoriteFragment;
                pageFavoriteFragment.noHeaderAndFooter = favoriteMode;
                fragmentCache.put(0, fragment);
            }
            // This runs on every getItem call, for a new or a cached fragment alike.
            fragment.onPositionSelected(selectedPosition);
            break;
        case 1:
            fragment = (PositionListener) fragmentCache.get(1, null);
            if (fragment == null) {
                FavoriteJourneyFragment favoriteJourneyFragment = new FavoriteJourneyFragment();
                fragment = favoriteJourneyFragment;
                favoriteJourneyFragment.hideHeaderAndFooter = favoriteMode;
                fragmentCache.put(1, fragment);
            }
            fragment.onPositionSelected(selectedPosition);
            break;
        case 2:
            fragment = (PositionListener) fragmentCache.get(2, null);
            if (fragment == null) {
                PageFavoriteTrafficStatusFragment trafficStatusFragment = new PageFavoriteTrafficStatusFragment();
                fragment = trafficStatusFragment;
                trafficStatusFragment.hideHeaderAndFooter = favoriteMode;
                fragmentCache.put(2, fragment);
            }
            fragment.onPositionSelected(selectedPosition);
            break;
        }

        return (Fragment) fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resolved from resources on each call, so it follows the context's current
        // configuration.
        return context.getString(TITLE_RES[position]);
    }

    @Override
    public int getIconResId(int position) {
        // A position outside 0 to 2 throws here, as it does in getPageTitle.
        return ICON_RES[position];
    }
}
