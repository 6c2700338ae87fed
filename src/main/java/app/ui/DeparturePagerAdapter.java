/*
 * Shows departures on five fixed pages, one per transport type, each a DepartureListPageFragment.
 * Each page receives only the departures whose status equals that page's type flag. Every created
 * or restored page fragment is put into fragments under its position and given the shared sticky
 * header container. That lets setDepartures push a new list into live pages and lets
 * refreshFragments redraw their adapters. Page icons come from indicatorIcons in the same order as
 * typeFlag.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldarel.stockholmcommute.Departure;
import com.jaldarel.stockholmcommute.DepartureListPageFragment;
import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;

import app.cache.FragmentCache;
import com.viewpagerindicator.IconPagerAdapter;
import app.ui2.PositionListener;

public final class DeparturePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    public ArrayList departures;
    public final ViewGroup container;
    public final FragmentCache fragments;
    public static final int[] indicatorIcons;
    
    @Override
    public final int getCount() {
        return 5;
    }
    
    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int n) {
        // The pager can return a fragment restored by the FragmentManager without calling getItem,
        // so the cache entry and sticky header are set again here to point at the live instance.
        final PositionListener positionListener = (PositionListener)super.instantiateItem(viewGroup, n);
        ((DepartureListPageFragment)positionListener).stickyHeader = this.container;
        this.fragments.put(n, positionListener);
        return positionListener;
    }
    
    @Override
    public final Fragment getItem(final int n) {
        final DepartureListPageFragment departureListPageFragment = new DepartureListPageFragment();
        // Filters by the flag for this position; for example, page 1 gets the departures with
        // status 4.
        departureListPageFragment.setDepartures(this.getDeparturesFor(typeFlag(n)));
        departureListPageFragment.stickyHeader = this.container;
        this.fragments.put(n, departureListPageFragment);
        return departureListPageFragment;
    }
    
    /**
     * Builds a new list from departures, keeping only entries whose status equals the flag
     * exactly; a status of 6, for example, matches no page.
     */
    public final ArrayList getDeparturesFor(final int typeFlag) {
        final ArrayList<Departure> list = new ArrayList<Departure>();
        for (final Departure departure : (ArrayList<Departure>)this.departures) {
            if (departure.status == typeFlag) {
                list.add(departure);
            }
        }
        return list;
    }
    
    public final void setDepartures(final ArrayList c) {
        // Stores a copy, then re-filters and pushes the new lists into each cached page before the
        // pager is told to update. Positions with no cached fragment are skipped.
        this.departures = new ArrayList(c);
        for (int i = 0; i < this.fragments.count; ++i) {
            final DepartureListPageFragment departureListPageFragment = (DepartureListPageFragment)this.fragments.get(i, (DepartureListPageFragment)null);
            if (departureListPageFragment != null) {
                final ArrayList departuresFor = this.getDeparturesFor(typeFlag(i));
                departureListPageFragment.stickyHeader = this.container;
                departureListPageFragment.setDepartures(departuresFor);
                departureListPageFragment.refreshAdapter();
            }
        }
        this.notifyDataSetChanged();
    }
    
    public final void refreshFragments() {
        for (int i = 0; i < this.fragments.count; ++i) {
            final DepartureListPageFragment departureListPageFragment = (DepartureListPageFragment)this.fragments.get(i, (DepartureListPageFragment)null);
            // Only redraws pages whose fragment and adapter both exist; the data lists themselves
            // are left unchanged.
            if (departureListPageFragment != null && departureListPageFragment.adapter != null) {
                departureListPageFragment.adapter.notifyDataSetChanged();
            }
        }
    }
    
    // Maps a page position to the transport type flag shown on it
    public static int typeFlag(final int n) {
        // Pages 0 to 4 give 2, 4, 8, 16 and 32; any other position gives 1024, which none of the
        // five pages uses.
        switch (n) {
            case 0: {
                return 2;
            }
            case 1: {
                return 4;
            }
            case 2: {
                return 8;
            }
            case 3: {
                return 16;
            }
            case 4: {
                return 32;
            }
            default: {
                return 1024;
            }
        }
    }
    
    @Override
    public final int getIconResId(final int n) {
        // The modulo keeps the index inside the five-entry table for any non-negative position.
        return DeparturePagerAdapter.indicatorIcons[n % 5];
    }
    
    @Override
    public final CharSequence getPageTitle(final int n) {
        // No page has a text title.
        return null;
    }
    
    public DeparturePagerAdapter(final FragmentManager fragmentManager, final ArrayList departures, final ViewPager viewPager, final ViewGroup container) {
        super(fragmentManager);
        this.fragments = new FragmentCache();
        // The given list is stored as is, unlike setDepartures, which copies it.
        this.departures = departures;
        this.container = container;
    }
    
    static {
        indicatorIcons = new int[] { R.drawable.page_indicator_bus, R.drawable.page_indicator_metro, R.drawable.page_indicator_train, R.drawable.page_indicator_tram, R.drawable.page_indicator_ferry };
    }
}
