/*
 * Hosts a StreetViewFragment inside the navigation-drawer layout, with the drawer indicator turned
 * off. It takes a stop and a coordinate from saved state and then from intent extras, and hands
 * them to the fragment it creates. The search and navigation listener methods are empty, so those
 * events are ignored.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import app.ui2.NavigationListener;
import app.ui2.RailLineMapFragment;
import app.ui2.StopSearchListener;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends NavDrawerActivity implements NavigationListener, StopSearchListener {

    public Stop stop;
    public LatLng coordinate;

    @Override
    public int getSelectedItemPosition() {
        // Reports position 3 to the NavDrawerActivity base class.
        return 3;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_street_view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerToggle.setDrawerIndicatorEnabled(false);

        if (savedInstanceState != null) {
            // Saved values are read first, but any intent extras below overwrite them.
            stop = savedInstanceState.getParcelable("stop");
            coordinate = savedInstanceState.getParcelable("coordinate");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            stop = extras.getParcelable("extra_my_stop");
            // An extra that is missing returns null and clears the value that was restored from
            // saved state.
            coordinate = extras.getParcelable("extra_my_coordinate");
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // brings back the existing one.
        if (savedInstanceState == null) {
            StreetViewFragment fragment = new StreetViewFragment();
            if (stop != null) {
                fragment.mStop = stop;
                fragment.mCoordinate = stop.getCoordinate();
                fragment.mHeading = null;
            }
            // An explicit coordinate wins over the stop's own. For example, when both extras are
            // given, mCoordinate ends up as the coordinate extra while mStop is still set.
            if (coordinate != null) {
                fragment.mCoordinate = coordinate;
                fragment.mHeading = null;
            }
            // The fragment is tagged with the RailLineMapFragment class name.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, RailLineMapFragment.class.getName()).commitAllowingStateLoss();
        }
    }


    @Override
    public void onQueryChanged(String query) {

    }


    @Override
    public void onSuggestionPicked(Suggestion suggestion) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onLocationPicked(LatLng coordinate) {

    }
}
