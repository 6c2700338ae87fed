/*
 * Shows a small map and a Street View panorama for a stop or coordinate, and can turn the panorama
 * with the device's orientation sensor. onCreateView requests both views asynchronously.
 * onMapReady centres the map and places a draggable marker. onStreetViewPanoramaReady positions
 * the panorama and sets the fields that onSensorChanged needs before it acts. Compass mode is
 * toggled from the options menu and kept in mCompassMode. onPause always unregisters the sensor
 * and onResume registers it again if mCompassMode is set. StateSaver restores the @State fields in
 * onCreate and saves them in onSaveInstanceState.
 */
package com.jaldarel.stockholmcommute;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.StreetViewPanorama;

import app.ui2.NavigationListener;

import com.google.android.gms.maps.model.Marker;

public class StreetViewFragment extends BaseFragment implements SensorEventListener, OnStreetViewPanoramaReadyCallback, OnMapReadyCallback {
	/**
	 * Heading changes of this size or less are ignored so sensor jitter doesn't re-aim the camera;
	 * a change from 10.0 to 10.5 is skipped, from 10.0 to 10.8 it moves.
	 */
	private static final double MIN_HEADING_CHANGE = 0.7;

	public GoogleMap map;
	public StreetViewPanorama streetViewPanorama;
	public Menu optionsMenu;
	/**
	 * Holds the tilt and bearing of the last applied heading; it stays null until the panorama is
	 * ready, and onSensorChanged checks for that.
	 */
	public StreetViewPanoramaOrientation.Builder cameraOrientation;
	public Marker marker;
	public SensorManager sensorManager;

	/**
	 * These fields are package-private because the generated saver reads and assigns them directly
	 * under their own names.
	 */
	@State
	Stop mStop;
	@State
	LatLng mCoordinate;
	@State
	Float mHeading;
	@State
	boolean mCompassMode;

	public int pendingFlags;

	// override methods
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fails early when the host doesn't implement NavigationListener; a null context is let
		// through.
		if (context != null && !(context instanceof NavigationListener)) {
			throw new ClassCastException(context + " must implement StreetViewFragment.Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// automatically restore a previously saved instance state
		StateSaver.restoreInstanceState(this, savedInstanceState);

		// Must be set before onResume, which calls setCompassMode and uses this manager.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_street_view, menu);
		optionsMenu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the host is a NavDrawerActivity; the title is set only when it has an action
		// bar.
		if (getActivity() != null && ((NavDrawerActivity) getActivity()).getSupportActionBar() != null) {
			((NavDrawerActivity) getActivity()).getSupportActionBar().setTitle(R.string.departure_title_street_view);
		}

		View view = inflater.inflate(R.layout.fragment_street_view, container, false);

		// Needed so onCreateOptionsMenu runs; that is where optionsMenu, used by
		// onOptionsItemSelected, gets stored.
		setHasOptionsMenu(true);

		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
		mapFragment.getMapAsync(this);

		SupportStreetViewPanoramaFragment streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment)
				getChildFragmentManager().findFragmentById(R.id.streetMapFragment);

		// deliver the panorama right away if it is already created, otherwise queue the callback
		streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.compassModeAction) {
			// The new value is kept in the field so onResume re-applies it and it survives
			// recreation; while compass mode is on, the "off" icon is shown.
			mCompassMode = !mCompassMode;
			setCompassMode(mCompassMode);

			int iconResId = mCompassMode? R.drawable.ic_explore_off_white_24dp : R.drawable.ic_explore_white_24dp;

			MenuItem menuItem = optionsMenu.findItem(R.id.compassModeAction);

			if (menuItem != null) {
				menuItem.setIcon(ContextCompat.getDrawable(getActivity(), iconResId));
			}

			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		// Stops sensor updates while paused without changing mCompassMode, so onResume can restore
		// the previous mode.
		setCompassMode(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		setCompassMode(mCompassMode);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// automatically save instance state
		StateSaver.saveInstanceState(this, outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map may arrive after the activity is finishing; nothing is set up then.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		this.map = googleMap;

		// The my-location layer is turned on only with fine location permission, since the Maps
		// API throws a SecurityException without it.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			this.map.setMyLocationEnabled(true);
		}

		// When no coordinate was restored, the stop's coordinate is used and kept in mCoordinate.
		if (mCoordinate == null && mStop != null && mStop.getCoordinate() != null) {
			mCoordinate = mStop.getCoordinate();

			if (mCoordinate == null) {
				return;
			}
		}

		// Zoom level 15 around the coordinate.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCoordinate, 15));

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(mCoordinate);
		// Centres the pegman icon on the coordinate rather than placing it by its bottom edge.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman_0));

		// Marker drags go to a StreetViewCameraListener, the same type the panorama uses as its
		// camera-change listener.
		googleMap.setOnMarkerDragListener(new StreetViewCameraListener(this));
		marker = googleMap.addMarker(markerOptions);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor events that arrive before onStreetViewPanoramaReady has run are dropped.
		if (streetViewPanorama == null || cameraOrientation == null) {
			return;
		}

		// A null heading, whether fresh or restored, starts at 0.
		if (mHeading == null) {
			mHeading = 0.0f;
		}

		// For the orientation sensor, values[0] is the azimuth in degrees.
		float newHeading = event.values[0];

		if (Math.abs(newHeading - mHeading) > MIN_HEADING_CHANGE) {
			mHeading = newHeading;

			// Tilt 0 keeps the view level; only the bearing follows the compass.
			StreetViewPanoramaOrientation headingOrientation = new StreetViewPanoramaOrientation(0.0f, mHeading);
			cameraOrientation.tilt = headingOrientation.tilt;
			cameraOrientation.bearing = headingOrientation.bearing;

			// fetch the current panorama camera to keep its zoom
			StreetViewPanoramaCamera currentCamera;

			currentCamera = streetViewPanorama.getPanoramaCamera();

			// Reuses the current zoom so the user's zoom level is kept and only the direction
			// changes.
			StreetViewPanoramaCamera newCamera = new StreetViewPanoramaCamera(currentCamera.zoom,
					cameraOrientation.tilt,
					cameraOrientation.bearing);

			// move the panorama camera to the new heading without animation duration
			streetViewPanorama.animateTo(newCamera, 0L);
		}
	}

	public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// Same fallback to the stop's coordinate as in onMapReady, since either callback may run
		// first.
		if (mCoordinate == null && mStop != null && mStop.getCoordinate() != null) {
			mCoordinate = mStop.getCoordinate();
		}

		streetViewPanorama = panorama;
		panorama.setPosition(mCoordinate);
		// A fresh builder each time the panorama is delivered, which discards any orientation kept
		// from before.
		cameraOrientation = new StreetViewPanoramaOrientation.Builder();

		// register the camera change listener on the panorama delegate
		StreetViewCameraListener cameraListener = new StreetViewCameraListener(this);

		streetViewPanorama.setOnStreetViewPanoramaCameraChangeListener(cameraListener);

		// register the map callbacks on the panorama delegate
		MapCallbacks mapCallbacks = new MapCallbacks(this, panorama);

		// Panorama position changes are passed to MapCallbacks, which is given this fragment and
		// the panorama.
		streetViewPanorama.setOnStreetViewPanoramaChangeListener(mapCallbacks);
	}

	// public methods
	public void setCompassMode(boolean enabled) {
		if (enabled) {
			// Registers this fragment for the orientation sensor at the normal rate; unregistering
			// with only the listener removes it from all sensors.
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			sensorManager.unregisterListener(this);
		}
	}
}
