/*
 * Shows a Google map with a transit tile overlay from LineMapTileProvider added on top. When the
 * activity is created it checks Google Play services and, for a user-resolvable problem, posts an
 * o_2 task to the UI thread. onCreateView requests the map asynchronously, and onMapReady then
 * sets the location layer, the camera, the UI controls and the overlay. mMoveMapCamera is true
 * only when the view is built without saved state, so the camera is centred on Stockholm only on
 * first display. Both flags are kept across recreation by StateSaver.
 */
package com.jaldarel.stockholmcommute;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.map.LineMapTileProvider;
import app.ui2.StopSearchListener;

import b0.o_2;
import androidx.core.content.ContextCompat;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;

import com.google.android.gms.maps.UiSettings;



public class LineMapOverlayFragment extends BaseFragment implements OnMapReadyCallback {
   @State boolean mMoveMapCamera;           // Center map to default position on the first occurrence
   /**
    * Starts true and nothing in this class sets it to false, so the overlay is added unless
    * restored state says otherwise.
    */
   @State boolean mShowTransportLayer = true;

    /**
     * The default camera target used in onMapReady.
     */
    public static final LatLng STOCKHOLM_CENTER = new LatLng(59.331133, 18.057656);

    public GoogleMap googleMap;



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int playServicesVersionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
		// Check against the required Google Play services version
		int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity(), 12451000);
		// A success code is not user-resolvable, so nothing is posted when services are available.
		if (GoogleApiAvailability.getInstance().isUserResolvableError(googlePlayServicesAvailable)) {
			// Runs the o_2 task with this fragment, the availability code and the value 2.
			getActivity().runOnUiThread(new o_2(this, googlePlayServicesAvailable, 2));
		}
	}


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast only checks that the host implements StopSearchListener. A host that does
            // not implement it gets a ClassCastException when the fragment attaches.
            StopSearchListener listener = (StopSearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement FindStopMapFragment.Listener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores both @State flags, although mMoveMapCamera is reset in onCreateView.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

	
    @Override
    public View onCreateView(LayoutInflater fragmentInflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = fragmentInflater.inflate(R.layout.fragment_line_map_overlay, container, false);

		// On phones the drawer icon is turned off for this screen. The cast requires the host to
		// be a NavDrawerActivity.
		if (!getResources().getBoolean(R.bool.is_tablet))
			((NavDrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
    	
		setHasOptionsMenu(true);

		// Replaces any restored value: true on first creation and false after recreation, so the
		// camera is moved only the first time.
		mMoveMapCamera = savedInstanceState == null;
		// The layout must contain the mapFragment child; without it the next line would throw.
		SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
		supportMapFragment.getMapAsync(this);

		return rootView;
    }


    @Override
    public void onDetach() {
       super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes both flags into outState.
        StateSaver.saveInstanceState(this, outState);
    }

	

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the guard, so the field holds the map even if the method returns early.
        this.googleMap = googleMap;

        if (getActivity() == null || getActivity().isFinishing() || this.googleMap == null)
            return;

        // The my-location layer needs fine location permission, and enabling it without that
        // permission throws a SecurityException.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }

        if (mMoveMapCamera) {
            // Zoom 11 centred on Stockholm. The flag is cleared so a later onMapReady call does
            // not move the camera again.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(STOCKHOLM_CENTER, 11));
            mMoveMapCamera = false;
        }

        UiSettings settings = this.googleMap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(true);
        // The my-location dot can show, but its recentre button stays hidden.
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(true);

        // Each onMapReady call adds a new tile overlay while the flag is set.
        if (mShowTransportLayer) {
            LineMapTileProvider overlay = new LineMapTileProvider();
            TileOverlayOptions options = new TileOverlayOptions();
            options.tileProvider(overlay);
            this.googleMap.addTileOverlay(options);
        }
    }
}
