/*
 * Supplies the suggestion screen's pages: three in twoPageMode and four otherwise, each created
 * once per position and kept in the fragments cache. instantiateItem records whatever fragment the
 * FragmentPagerAdapter returns, including one the FragmentManager restored without calling
 * getItem, so the cache holds the fragment actually shown. Both modes start with nearby stops and
 * then history.
 */
package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui2.DepartureBookmarkFragment;
import app.ui2.JourneyBookmarkFragment;
import app.ui2.NearbyStopFragment;
import app.ui2.PageSuggestionHistoryFragment;
import app.ui2.StopListFragment;

public final class SuggestionPagerAdapter extends FragmentPagerAdapter {
    /**
     * getPageTitle wraps positions with a modulo, so position 5 takes "Is" and any position stays
     * in range.
     */
    public static final String[] TITLES = new String[] { "This", "Is", "A", ""};
    public SparseArray<Fragment> fragments;
    public final boolean twoPageMode;

    public SuggestionPagerAdapter(FragmentManager fm, boolean twoPageMode) {
        super(fm);

        fragments = new SparseArray<>();
        this.twoPageMode = twoPageMode;
    }

    @Override
    public final int getCount() {
        // Example: true gives positions 0 to 2, false gives 0 to 3.
        return twoPageMode ? 3 : 4;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return TITLES[position % TITLES.length];
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A page the manager restored is recorded too, so the cache holds the live fragment.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);

        if (fragment == null) {
            if (twoPageMode) {
                switch (position) {
                    case 0:
                        fragment = new NearbyStopFragment();
                        break;
                    case 1:
                        PageSuggestionHistoryFragment historyFragment = new PageSuggestionHistoryFragment();
                        // In twoPageMode the history page gets stopOnly true; the four-page branch
                        // sets it false.
                        historyFragment.stopOnly = twoPageMode;
                        fragment = historyFragment;
                        break;
                    case 2:
                        fragment = new DepartureBookmarkFragment();
                        break;
                }
            }
            else {
                switch (position) {
                    case 0:
                        fragment = new NearbyStopFragment();
                        break;
                    case 1:
                        PageSuggestionHistoryFragment historyFragment = new PageSuggestionHistoryFragment();
                        historyFragment.stopOnly = twoPageMode;
                        fragment = historyFragment;
                        break;
                    case 2:
                        // Without twoPageMode, position 2 is the stop list and 3 the journey
                        // bookmarks, whereas twoPageMode puts departure bookmarks at 2.
                        fragment = new StopListFragment();
                        break;
                    case 3:
                        fragment = new JourneyBookmarkFragment();
                        break;
                }
            }

            // Caching here lets later getItem calls for the same position return this instance
            // instead of building another.
            fragments.put(position, fragment);
        }

        return fragment;
    }
}
