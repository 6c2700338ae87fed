/*
 * Pages through a list of journeys, building one JourneyDetailsFragment per page and giving it the
 * journey at that position.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.JourneyDetailsFragment;

import java.util.List;

public final class JourneyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must be assigned before the pager calls getCount, which reads its size.
     */
    public List journeys;

    public JourneyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Pages have no title.
        return "";
    }

    @Override
    public final int getCount() {
        return this.journeys.size();
    }

    @Override
    public final Fragment getItem(int position) {
        JourneyDetailsFragment fragment = new JourneyDetailsFragment();
        fragment.setJourney((Journey) this.journeys.get(position));
        return fragment;
    }


}
