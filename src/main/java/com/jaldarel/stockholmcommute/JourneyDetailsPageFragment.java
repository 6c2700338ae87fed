/*
 * Shows a list of journeys as swipeable pages with a circle indicator, starting at pagePosition.
 * The journey list survives recreation through StateSaver and mJourneys, while the page index is
 * stored separately under the "position" key.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import app.ui.JourneyPagerAdapter;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public class JourneyDetailsPageFragment extends BaseFragment {
    @State
    ArrayList<Journey> mJourneys;
    /**
     * This is the starting page. A saved "position" in the Bundle replaces it in onCreateView.
     */
    public int pagePosition;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in onCreateView.
        outState.putInt("position", pagePosition);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StateSaver.restoreInstanceState(this, savedInstanceState);
        // The casts assume the host is a NavDrawerActivity. The title is set only when there is an
        // action bar, but the drawer indicator is always turned off.
        if (getActivity() != null && ((NavDrawerActivity)getActivity()).getSupportActionBar() != null) {
            ((NavDrawerActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_journey_planner);
        }
        ((NavDrawerActivity)getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);

        if (savedInstanceState != null) {
            pagePosition = savedInstanceState.getInt("position");
        }

        View v = inflater.inflate(R.layout.fragment_journey_details_page, container, false);

        ViewPager viewPager = (ViewPager)v.findViewById(R.id.pager);
        // Uses the child fragment manager, so the page fragments belong to this fragment.
        JourneyPagerAdapter adapter = new JourneyPagerAdapter(getChildFragmentManager());
        adapter.journeys = mJourneys;
        viewPager.setAdapter(adapter);

        int position = pagePosition;
        // Jump to the saved page without animation
        viewPager.setCurrentItem(position, false);
        CirclePageIndicator mIndicator = (CirclePageIndicator)v.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);

        return v;
    }
}
