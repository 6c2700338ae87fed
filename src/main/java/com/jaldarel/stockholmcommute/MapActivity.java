package com.jaldarel.stockholmcommute;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.p_2;

import com.google.android.gms.internal.ads.w71;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import a5.a_2;

import g5.d_2;

import h5.n_2;

import m8.u_2;

/**
 * Shows a single stop on a map. The stop is passed in the "extra_stop" intent extra.
 */
public class MapActivity extends NavDrawerActivity
    implements d_2
{
    public Stop stop;



    @Override
    public int getSelectedItemPosition() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerToggle.d(false);

        setContentView(R.layout.activity_map);

        Bundle extras = getIntent().getExtras();
        // Without extras, stop stays null and the map opens with no marker or camera move.
        if (extras != null) {
            stop = extras.getParcelable("extra_stop");
        }

        android.app.FragmentManager fragmentManager = getFragmentManager();
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.map);
        // onCreate runs on the main thread, which this check requires.
        a7.a_2.h("getMapAsync must be called on the main thread.");
        mapFragment.s.d(this);
    }


    @Override
    public void o(u_2 googleMap) {
        try {
            a_2 mapDelegate = (n_2) googleMap.s;
            Parcel parcel = mapDelegate.G1();
            parcel.writeInt(1);
            mapDelegate.J1(parcel, 16);
        } catch (RemoteException e) {
            // RemoteException from the map service is rethrown wrapped in p_2.
            throw new p_2(8, e);
        }

        // Centres on the stop at zoom 13 and places a marker at its coordinate.
        if (stop != null) {
            googleMap.q(w71.E(stop.getCoordinate(), 13));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.z(stop.getCoordinate());
            markerOptions.t = stop.getId();
            i5.d_2 marker = googleMap.a(markerOptions);
            try {
                a_2 markerDelegate = (e5.a_2) marker.a;
                markerDelegate.J1(markerDelegate.G1(), 11);
            } catch (RemoteException e) {
                throw new p_2(8, e);
            }
        }

    }
}
