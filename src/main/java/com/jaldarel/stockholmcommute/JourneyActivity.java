/*
 * Hosts the journey planner results screen. On a fresh start it takes a planner result and its
 * query from MapCallbacks.getSecondInstance(), feeds both into a new JourneyListFragment, and then
 * clears that holder. When the layout has a details pane, it also opens the first journey in a
 * JourneyDetailsFragment beside the list. showMap passes a journey to JourneyMapActivity through
 * FragmentHolder.getInstance().fragment rather than through the Intent.
 */
package com.jaldarel.stockholmcommute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.evernote.android.state.StateSaver;

import app.ui2.FragmentHolder;
import common.JourneyListener;
import app.ui2.JourneyDetailsListener;

public class JourneyActivity extends NavDrawerActivity implements JourneyListener, JourneyDetailsListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
        setTitle(getString(R.string.title_journey_planner));
        int[] actionViewItems = {R.id.favoriteAction, R.id.switchDirectionsAction, R.id.shareListAction, R.id.mapAction, R.id.shareAction };
        // The action ids are handed over only when the base class has created drawerConfig.
        if (drawerConfig != null) {
            drawerConfig.actionIds = actionViewItems;
        }
        drawerToggle.setDrawerIndicatorEnabled(false);

        // Fragments are built only on a fresh start with extras. On recreation savedInstanceState
        // is non-null and the fragment manager restores the existing fragments, so adding new ones
        // here would duplicate them. The holder is also cleared below, so reading it a second time
        // would find null.
        if (getIntent().getExtras() != null && savedInstanceState == null) {
            MapCallbacks mapCallbacks = MapCallbacks.getSecondInstance();
            JourneyPlannerResult result = (JourneyPlannerResult)mapCallbacks.data;
            JourneyPlannerQueryBuilder query = (JourneyPlannerQueryBuilder)mapCallbacks.host;
            JourneyListFragment fragment = new JourneyListFragment();
            fragment.mergeResult(result, query);

            String title = JourneyListFragment.class.getName();

            // Whether the inflated layout contains details_container decides between the two-pane
            // and the single-pane arrangement.
            View detailsFrame = findViewById(R.id.details_container);
            if (detailsFrame != null) {
                androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.list_container, fragment, title);
                // Commits even after state has been saved, accepting that the transaction may be
                // lost instead of throwing.
                ft.commitAllowingStateLoss();

                if (result != null && result.journeys != null && !result.journeys.isEmpty()) {
                    JourneyDetailsFragment detailsFragment = new JourneyDetailsFragment();
                    // When the result holds at least one journey, the first one is shown in the
                    // details pane.
                    detailsFragment.mJourney = (Journey) result.journeys.get(0);
                    androidx.fragment.app.FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    ft2.replace(R.id.details_container, detailsFragment, null);
                    ft2.commitAllowingStateLoss();
                }

            } else {
                androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.main_container, fragment, title);
                ft.commitAllowingStateLoss();
            }

            // Drop the handed-over result and query
            MapCallbacks callbacks = MapCallbacks.getSecondInstance();
            // Both branches clear data and host, so the handed-over objects are released whatever
            // kind holds.
            switch (callbacks.kind) {
                case 1:
                    callbacks.data = null;
                    callbacks.host = null;
                    break;
                default:
                    callbacks.data = null;
                    callbacks.host = null;
                    break;
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // StateSaver writes the annotated fields before the base class adds its own state.
        StateSaver.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final int getSelectedItemPosition() {
        return 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_journey;
    }

    @Override
    public final void showMap(Journey journey) {
        // The journey is left in FragmentHolder's shared field for the map screen. The
        // empty-string extra and FLAG_ACTIVITY_NO_ANIMATION go along with the Intent, and
        // overridePendingTransition(0, 0) asks for no switch animation.
        FragmentHolder.getInstance().fragment = journey;
        overridePendingTransition(0, 0);
        Intent intent = new Intent(getApplicationContext(), JourneyMapActivity.class);
        intent.putExtra("extra_my_result", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
