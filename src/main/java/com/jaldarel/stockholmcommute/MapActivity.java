/*
 * Shows one stop on a platform MapFragment. onCreate reads the Stop from the "extra_stop" intent
 * extra and asks the map for an asynchronous callback. onMapReady then centres the camera on the
 * stop at zoom 13 and adds a marker titled with the stop's id, with its info window open. Without
 * the extra, stop stays null and the map opens with no marker and no camera move.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends NavDrawerActivity
    implements OnMapReadyCallback
{
    public Stop stop;



    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public int getSelectedItemPosition() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the drawer icon on this screen.
        drawerToggle.setDrawerIndicatorEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Left null when the extra is missing, which onMapReady treats as no stop to show.
            stop = extras.getParcelable("extra_stop");
        }

        // The platform FragmentManager is used because R.id.map holds a platform MapFragment, not
        // a support fragment.
        android.app.FragmentManager fragmentManager = getFragmentManager();
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if (stop != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stop.getCoordinate(), 13));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(stop.getCoordinate());
            // The marker title is the stop id, and its info window is opened right away.
            markerOptions.title(stop.getId());
            Marker marker = googleMap.addMarker(markerOptions);
            marker.showInfoWindow();
        }

    }
}
