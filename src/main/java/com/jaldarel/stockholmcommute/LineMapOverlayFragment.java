package com.jaldarel.stockholmcommute;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.BaseFragment;
import app.map.LineMapTileProvider;
import app.ui2.FindStopMapListener;

import b0.o_2;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.internal.ads.w71;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;

import g5.d_2;

import app.work.f_2;

import m8.u_2;

/**
 * Shows the transport line tiles over a Google map, centred on Stockholm the first time it opens.
 */
public class LineMapOverlayFragment extends BaseFragment implements d_2 {
   @State boolean mMoveMapCamera;           // Center map to default position on the first occurrence
   @State boolean mShowTransportLayer = true;

    public static final LatLng STOCKHOLM_CENTER = new LatLng(59.331133, 18.057656);

    public u_2 googleMap;



	@Override
	public void F(Bundle savedInstanceState) {
		super.F(savedInstanceState);

		int playServicesVersionCode = n4.f_2.e;
		// Check against the required Google Play services version
		int googlePlayServicesAvailable = n4.g_2.c(f(), 12451000);
		if (n4.g_2.d(googlePlayServicesAvailable)) {
			f().runOnUiThread(new o_2(this, googlePlayServicesAvailable, 2));
		}
	}


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails early when the host does not implement FindStopMapListener. The cast result is not
        // kept.
        try {
            FindStopMapListener listener = (FindStopMapListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement FindStopMapFragment.Listener");
        }
    }


    @Override
    public void M(Bundle savedInstanceState) {
        super.M(savedInstanceState);
        // Restores the @State flags from the saved bundle.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

	
    @Override
    public View onCreateView(LayoutInflater fragmentInflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = fragmentInflater.inflate(R.layout.fragment_line_map_overlay, container, false);

		if (!n().getBoolean(R.bool.is_tablet))
			((NavDrawerActivity) f()).drawerToggle.d(false);
    	
		m0();

		// Overrides the restored flag: the camera is centred only on a fresh creation, so it does
		// not jump back after recreation.
		mMoveMapCamera = savedInstanceState == null;
		SupportMapFragment supportMapFragment = (SupportMapFragment) g().z(R.id.mapFragment);
		supportMapFragment.r0(this);

		return rootView;
    }


    @Override
    public void R() {
       super.R();
    }

    @Override
    public void a0(Bundle outState) {
        StateSaver.saveInstanceState(this, outState);
    }

	

    /**
     * The map is stored before the checks, so the field is set even when setup is skipped for a
     * finishing activity.
     */
    @Override
    public void o(u_2 googleMap) {
        this.googleMap = googleMap;

        if (f() == null || f().isFinishing() || this.googleMap == null)
            return;

        // The map's location layer is enabled only when fine location permission is granted.
        if (z.i_2.a(h(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.s();
        }

        // Cleared after the first move so later callbacks keep the user's camera position.
        if (mMoveMapCamera) {
            googleMap.q(w71.E(STOCKHOLM_CENTER, 11));
            mMoveMapCamera = false;
        }

        f_2 settings = this.googleMap.m();
        settings.E();
        settings.A();
        settings.B();
        settings.D(false);
        settings.C();

        // A new tile overlay is added on every call while the layer is enabled.
        if (mShowTransportLayer) {
            LineMapTileProvider overlay = new LineMapTileProvider();
            TileOverlayOptions options = new TileOverlayOptions();
            options.s = new i5.h_2(overlay);
            this.googleMap.e(options);
        }
    }
}
