/*
 * Shows the user's favorites inside the navigation drawer shell. Phones get one FavoriteFragment
 * with a pager, and tablets get separate departure, journey and traffic status fragments. Two
 * AxisHelper loaders report back to this activity. A departure result or a journey planner result
 * is handed to the next screen through the shared MapCallbacks instances, and the matching
 * activity is then started without animation. The current stop is kept across recreation under the
 * bundle key "stop", and updateScrollPosition keeps the pager header and the other cached pages at
 * one scroll translation.
 */
package com.jaldarel.stockholmcommute;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;

import app.ui.TrafficPagerAdapter;
import app.cache.FragmentCache;
import app.travel.DepartureCallback;
import app.journey.notify.JourneyPlannerListener;
import app.layout.AxisHelper;
import app.ui2.FavoriteDepartureListener;
import app.ui2.FavoriteFragment;
import app.ui2.FavoriteJourneyFragment;
import ui.FavoriteListener;
import app.ui2.FavoriteJourneyListener;
import app.ui2.NavDrawerHelper;
import app.ui2.PageFavoriteFragment;
import app.ui2.PositionListener;

public class FavoriteActivity extends NavDrawerActivity implements JourneyPlannerListener, DepartureCallback, FavoriteDepartureListener, FavoriteJourneyListener, FavoriteListener {
    /**
     * Set only on phones; on tablets it stays null, which makes updateScrollPosition return at
     * once.
     */
    public FavoriteFragment favoriteFragment;
    public AxisHelper primaryHelper;
    public AxisHelper secondaryHelper;
    /**
     * The stop that onDepartureResult hands on, saved and restored under the key "stop".
     */
    public Stop stop;
    public JourneyPlannerQueryBuilder queryBuilder;

    @Override
    public final int getSelectedItemPosition()
    {
        return 4;
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_favorite;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String title = getString(R.string.title_favorite);
        setTitle(title);

        // The action ids are registered only when the drawer helper exists.
        int[] actionIds = { R.id.refreshTrafficStatusAction };
        NavDrawerHelper drawerConfig = this.drawerConfig;
        if (drawerConfig != null) {
            drawerConfig.actionIds = actionIds;
        }

        // A switching activity returns here before the loaders are created; onResume creates them
        // while they are still null.
        if (switchingActivity) {
            return;
        }

        if (savedInstanceState != null) {
            stop = savedInstanceState.getParcelable("stop");
        }

        secondaryHelper = new AxisHelper(2);
        secondaryHelper.callback = this;

        primaryHelper = new AxisHelper(0);
        primaryHelper.callback = this;

        // Phones show one pager fragment, tablets show the three favorite lists side by side.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            favoriteFragment = new FavoriteFragment();
            replaceFragment(R.id.main_container, favoriteFragment, favoriteFragment.getTag(), false);
        } else {
            PageFavoriteFragment departureFragment = new PageFavoriteFragment();
            departureFragment.noHeaderAndFooter = true;
            replaceFragment(R.id.departure_favorite_container, departureFragment, departureFragment.getTag(), false);

            FavoriteJourneyFragment journeyFragment = new FavoriteJourneyFragment();
            journeyFragment.hideHeaderAndFooter = true;
            replaceFragment(R.id.journey_favorite_container, journeyFragment, journeyFragment.getTag(), false);

            PageFavoriteTrafficStatusFragment statusFragment = new PageFavoriteTrafficStatusFragment();
            statusFragment.hideHeaderAndFooter = true;
            replaceFragment(R.id.traffic_status_favorite_container, statusFragment, statusFragment.getTag(), false);
        }
        hideLoading();
    }

    // Opens the departures of the current stop.
    @Override
    public final void onDepartureResult(final DepartureResult callback)
    {
        if (isFinishing()) {
            return;
        }

        // The stop and the result travel through the first MapCallbacks instance, not through the
        // intent.
        Stop inputJourney = stop;

        MapCallbacks.getFirstInstance().data = inputJourney;
        MapCallbacks.getFirstInstance().host = callback;

        overridePendingTransition(0, 0);

        final Intent intent = new Intent(getApplicationContext(), DepartureActivity.class);
        intent.putExtra("extra_my_filter", -1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    // Opens the journey planner result.
    @Override
    public final void onJourneyPlannerResult(final JourneyPlannerResult result)
    {
        if (isFinishing()) {
            return;
        }

        JourneyPlannerQueryBuilder queryBuilder = this.queryBuilder;

        // The result and the current query builder go through the second MapCallbacks instance;
        // the intent extras carry only empty strings under their keys.
        MapCallbacks.getSecondInstance().data = result;
        MapCallbacks.getSecondInstance().host = queryBuilder;

        overridePendingTransition(0, 0);

        final Intent intent = new Intent(getApplicationContext(), JourneyActivity.class);
        intent.putExtra("extra_my_result", "");
        intent.putExtra("extra_query_builder", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    // Applies the scroll translation of the current page to the header and, unless
    // the call comes from a scroll, to the other pages.
    public final void updateScrollPosition(final boolean fromScrollABS,
                                 final int sync_src_page,
                                 final int scrolled_or_offset,
                                 final int resetAction) {
        FavoriteFragment favoriteFragment = this.favoriteFragment;

        if (favoriteFragment == null) {
            return;
        }

        // The fragment's selectedPage is synced to the pager first; calls that come from a page
        // other than the shown one are then ignored.
        final int dest_page = favoriteFragment.pager.getCurrentItem();
        favoriteFragment.selectedPage = dest_page;

        if (dest_page != sync_src_page) {
            return;
        }

        // A non-zero resetAction moves everything up by the tab indicator's top: with getTop() at
        // 120 the translation is -120. Otherwise the passed offset is used as it is.
        final int previous_translation = resetAction != 0 ? -favoriteFragment.tabIndicator.getTop() : scrolled_or_offset;

        favoriteFragment.tabIndicator.setTranslationY(previous_translation);
        favoriteFragment.headerImage.setCurrentTranslation(previous_translation);
        // Outside scroll events the value is also stored in the adapter and pushed to each cached
        // page among 0, 1 and 2 except the current one; with page 1 showing, pages 0 and 2 are
        // updated if they are cached.
        if (!fromScrollABS) {
            final TrafficPagerAdapter trafficPagerAdapter = favoriteFragment.pagerAdapter;
            final int current_page = favoriteFragment.selectedPage;
            trafficPagerAdapter.selectedPosition = previous_translation;
            FragmentCache trafficCache = trafficPagerAdapter.fragmentCache;

            if (current_page != 0
                    && trafficCache.get(0, null) != null) {
                PositionListener appearanceStateListener = (PositionListener) trafficCache.get(0,
                        null);
                appearanceStateListener.onPositionSelected(previous_translation);
            }

            if (current_page != 1
                    && trafficCache.get(1, null) != null) {
                PositionListener appearanceStateListener = (PositionListener) trafficCache.get(1, null);
                appearanceStateListener.onPositionSelected(previous_translation);
            }

            if (current_page != 2
                    && trafficCache.get(2, null) != null) {
                PositionListener appearanceStateListener = (PositionListener) trafficCache.get(2, null);
                appearanceStateListener.onPositionSelected(previous_translation);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        final boolean exitcode = super.onCreateOptionsMenu(menu);
        // The menu built by the superclass is cleared, so this screen shows no option items, while
        // the superclass's return value is kept.
        menu.clear();
        return exitcode;
    }

    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stop = (Stop) savedInstanceState.getParcelable("stop");
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Written before super so that the stop is in the bundle that onCreate and
        // onRestoreInstanceState read.
        outState.putParcelable("stop", stop);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onPause() {
        // Unregisters the activity from both loaders; onResume registers it again.
        primaryHelper.callback = null;
        secondaryHelper.callback = null;
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Covers the early return in onCreate, where the loaders were never created.
        if (secondaryHelper == null) {
            secondaryHelper = new AxisHelper(2);
        }

        if (primaryHelper == null) {
            primaryHelper = new AxisHelper(0);
        }

        secondaryHelper.callback = this;
        primaryHelper.callback = this;

        hideLoading();
    }

    @Override
    public final void onError(int errorType, String errorMsg) {
        if (isFinishing()) return;

        // Any error only hides the loading layout.
        hideLoading();
    }

    @Override
    public final void onProgress(int progress) { }

    /**
     * Both loading helpers do nothing when the layout has no loadingLayout view.
     */
    public final void hideLoading() {
        final View viewById = findViewById(R.id.loadingLayout);

        if (viewById != null) {
            viewById.setVisibility(View.INVISIBLE);
        }
    }

    public final void showLoading(final String text) {
        final View viewById = findViewById(R.id.loadingLayout);

        if (viewById != null) {
            TextView textView1 = viewById.findViewById(R.id.progress_text1);
            textView1.setText(text);
            viewById.setVisibility(View.VISIBLE);
        }
    }
}
