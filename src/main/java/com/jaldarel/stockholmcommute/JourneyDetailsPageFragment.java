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
import base.BaseFragment;

/**
 * Pages through mJourneys, starting at pagePosition.
 */
public class JourneyDetailsPageFragment extends BaseFragment {
    @State
    ArrayList<Journey> mJourneys;
    public int pagePosition;

    @Override
    public final void M(Bundle savedInstanceState) {
        super.M(savedInstanceState);
    }

    @Override
    public final void a0(Bundle outState) {
        // The page position is saved next to the annotated fields and read back in O.
        outState.putInt("position", pagePosition);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public final View O(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the adapter reads mJourneys.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        if (f() != null && ((NavDrawerActivity)f()).P() != null) {
            ((NavDrawerActivity)f()).P().E(R.string.title_journey_planner);
        }
        ((NavDrawerActivity)f()).drawerToggle.d(false);

        // The saved position replaces the field only when the fragment is recreated.
        if (savedInstanceState != null) {
            pagePosition = savedInstanceState.getInt("position");
        }

        View v = inflater.inflate(R.layout.fragment_journey_details_page, container, false);

        ViewPager viewPager = (ViewPager)v.findViewById(R.id.pager);
        JourneyPagerAdapter adapter = new JourneyPagerAdapter(g());
        adapter.journeys = mJourneys;
        viewPager.setAdapter(adapter);

        int position = pagePosition;
        // Jump to the saved page without animation
        viewPager.M = false;
        viewPager.y(position, 0, false, false);
        CirclePageIndicator mIndicator = (CirclePageIndicator)v.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);

        return v;
    }
}
