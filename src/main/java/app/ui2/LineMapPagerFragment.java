/*
 * Shows the line maps as pages in a tabbed ViewPager and remembers the last page between visits.
 * onCreate opens the global preferences and retains the instance. onCreateView reads
 * line_map_page, builds the adapter and tabs, registers pageChangeListener and jumps to the stored
 * page. onPause writes savedPage back under the same key.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.R;
import com.google.android.material.tabs.TabLayout;

import app.ui.LineMapPagerAdapter;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.actionbar.ActionBarHost;

public class LineMapPagerFragment extends BaseFragment {

    public ViewPager pager;
    public SharedPreferences preferences;
    public LineMapPagerAdapter pagerAdapter;
    public int savedPage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        preferences = context.getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);
        // Keeps this instance, with its preferences and savedPage, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must implement ActionBarHost, or the cast throws; the title is skipped when
        // the activity or its action bar is null.
        if (((ActionBarHost) getActivity()) != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null) {
            ((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.title_line_maps);
        }
        Resources res = getResources();
        boolean isTablet = res.getBoolean(R.bool.is_tablet);
        // On phones this turns the drawer indicator back on after a single map view turned it off.
        if (!isTablet) {
            ((NavDrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);
        }
        final View view = inflater.inflate(R.layout.fragment_line_map_list, container, false);

        // Defaults to page 0 when nothing has been stored.
        savedPage = preferences.getInt("line_map_page", 0);
        pagerAdapter = new LineMapPagerAdapter(getChildFragmentManager(), requireContext());
        pager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt on each swipe.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.indicator);
        tabLayout.setupWithViewPager(pager);
        // Set after the adapter and tabs are in place so the tab indicator shows the restored
        // page.
        pager.setCurrentItem(savedPage);

        return view;
    }

    @Override
    public final void onPause() {
        // apply writes in the background, so pausing does not wait on storage.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("line_map_page", savedPage);
        editor.apply();
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Created at construction, before onCreateView registers it on the pager.
     */
    public final IndexedIntListener pageChangeListener = new IndexedIntListener(this, 5);
}
