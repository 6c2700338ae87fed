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

import androidx.fragment.app.p_2;

import base.BaseFragment;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.internal.ads.w71;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import g5.o_2;

import m8.u_2;

import app.ui2.NavigationListener;

import z.i_2;

/**
 * Shows a map and a Street View panorama for mStop or mCoordinate. In compass mode the device
 * orientation sensor turns the panorama heading.
 */
public class StreetViewFragment extends BaseFragment implements SensorEventListener, g5.e_2, g5.d_2 {
	/**
	 * Smallest heading change, in degrees, that moves the panorama. Smaller jitter is ignored:
	 * going from 90.0 to 90.5 keeps the camera still, while 90.0 to 90.8 rotates it.
	 */
	private static final double MIN_HEADING_CHANGE = 0.7;

	public u_2 map;
	public o8.c_2 streetViewPanorama;
	public Menu optionsMenu;
	public i5.e_2 cameraOrientation;
	public i5.d_2 marker;
	public SensorManager sensorManager;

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

		// Hosts must implement NavigationListener. A null context skips the check.
		if (context != null && !(context instanceof NavigationListener)) {
			throw new ClassCastException(context + " must implement StreetViewFragment.Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// automatically restore a previously saved instance state
		StateSaver.restoreInstanceState(this, savedInstanceState);

		// setCompassMode uses sensorManager, so it must be set here, before onResume can enable
		// compass mode.
		sensorManager = (SensorManager) f().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_street_view, menu);
		// Kept so the compass icon can be swapped later. It stays null until the menu has been
		// created.
		optionsMenu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (f() != null && ((NavDrawerActivity) f()).P() != null) {
			((NavDrawerActivity) f()).P().E(R.string.departure_title_street_view);
		}

		View view = inflater.inflate(R.layout.fragment_street_view, container, false);

		m0();

		SupportMapFragment mapFragment = (SupportMapFragment) g().z(R.id.mapFragment);
		mapFragment.r0(this);

		SupportStreetViewPanoramaFragment streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment)
				g().z(R.id.streetMapFragment);
		a7.a_2.h("getStreetViewPanoramaAsync() must be called on the main thread");

		// deliver the panorama right away if it is already created, otherwise queue the callback
		g5.m_2 panoramaDelegate = streetViewPanoramaFragment.n0;
		w4.c_2 createdDelegate = panoramaDelegate.a;

		if (createdDelegate != null) {
			((o_2) createdDelegate).h(this);
		} else {
			panoramaDelegate.i.add(this);
		}

		return view;
	}

	@Override
	public void R() {
		super.R();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.compassModeAction) {
			// mCompassMode is saved with @State, so the choice survives recreation and onResume
			// applies it again.
			mCompassMode = !mCompassMode;
			setCompassMode(mCompassMode);

			// While compass mode is on, the icon shows the "off" action, and the other way round.
			int iconResId = mCompassMode? R.drawable.ic_explore_off_white_24dp : R.drawable.ic_explore_white_24dp;

			MenuItem menuItem = optionsMenu.findItem(R.id.compassModeAction);

			if (menuItem != null) {
				menuItem.setIcon(i_2.d(f(), iconResId));
			}

			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		// The sensor listener is always removed while paused, but mCompassMode is kept so onResume
		// can restore it.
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
	public void c0() {
		super.c0();
	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

	@Override
	public void o(u_2 googleMap) {
		if (f() == null || f().isFinishing()) {
			return;
		}

		this.map = googleMap;

		if (i_2.a(h(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			this.map.s();
		}

		// A coordinate restored from saved state takes priority. The stop's coordinate is used
		// only when none was restored.
		if (mCoordinate == null && mStop != null && mStop.getCoordinate() != null) {
			mCoordinate = mStop.getCoordinate();

			if (mCoordinate == null) {
				return;
			}
		}

		googleMap.q(w71.E(mCoordinate, 15));

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.z(mCoordinate);
		markerOptions.w = 0.5f;
		markerOptions.x = 0.5f;
		markerOptions.y = true;
		markerOptions.v = w71.p(R.drawable.pegman_0);

		googleMap.t(new StreetViewCameraListener(this));
		marker = googleMap.a(markerOptions);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first reading is compared against 0. An azimuth of 0.5 therefore changes nothing
		// until a reading passes 0.7.
		if (mHeading == null) {
			mHeading = 0.0f;
		}

		// For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 to 360. A step from
		// 359.9 to 0.1 differs by 359.8, so it counts as a change.
		float newHeading = event.values[0];

		if (Math.abs(newHeading - mHeading) > MIN_HEADING_CHANGE) {
			mHeading = newHeading;

			// Tilt is fixed at 0 to keep the view level. Only the bearing follows the compass.
			StreetViewPanoramaOrientation headingOrientation = new StreetViewPanoramaOrientation(0.0f, mHeading);
			cameraOrientation.b = headingOrientation.s;
			cameraOrientation.a = headingOrientation.t;

			// fetch the current panorama camera to keep its zoom
			StreetViewPanoramaCamera currentCamera;

			try {
				a5.a_2 delegate = (h5.j_2) streetViewPanorama.t;
				Parcel reply = delegate.j0(delegate.G1(), 10);
				currentCamera = (StreetViewPanoramaCamera) e5.l_2.a(reply, StreetViewPanoramaCamera.CREATOR);
				reply.recycle();
			} catch (RemoteException e) {
				// onSensorChanged cannot declare RemoteException, so it is rethrown unchecked.
				throw new p_2(8, e);
			}

			StreetViewPanoramaCamera newCamera = new StreetViewPanoramaCamera(currentCamera.s,
					cameraOrientation.b,
					cameraOrientation.a);

			// move the panorama camera to the new heading without animation duration
			try {
				a5.a_2 delegate = (h5.j_2) streetViewPanorama.t;
				Parcel data = delegate.G1();
				e5.l_2.c(data, newCamera);
				data.writeLong(0L);
				delegate.J1(data, 9);
			} catch (RemoteException e) {
				throw new p_2(8, e);
			}
		}
	}

	/**
	 * Does nothing when f() is null or finishing. onSensorChanged relies on streetViewPanorama and
	 * cameraOrientation being set here.
	 */
	public void t0(o8.c_2 panorama) {
		if (f() == null || f().isFinishing()) {
			return;
		}

		if (mCoordinate == null && mStop != null && mStop.getCoordinate() != null) {
			mCoordinate = mStop.getCoordinate();
		}

		streetViewPanorama = panorama;
		panorama.o(mCoordinate);
		cameraOrientation = new i5.e_2();

		// register the camera change listener on the panorama delegate
		StreetViewCameraListener cameraListener = new StreetViewCameraListener(this);

		// Each remote call writes its arguments into the parcel from G1() and then sends them with
		// J1 under a fixed code.
		try {
			a5.a_2 delegate = (h5.j_2) streetViewPanorama.t;
			g5.k_2 cameraListenerWrapper = new g5.k_2(cameraListener);
			Parcel data = delegate.G1();
			e5.l_2.d(data, cameraListenerWrapper);
			delegate.J1(data, 16);
		} catch (RemoteException e) {
			throw new p_2(8, e);
		}

		// register the map callbacks on the panorama delegate
		MapCallbacks mapCallbacks = new MapCallbacks(this, panorama);

		try {
			a5.a_2 delegate = (h5.j_2) streetViewPanorama.t;
			g5.j_2 mapCallbacksWrapper = new g5.j_2(mapCallbacks);
			Parcel data = delegate.G1();
			e5.l_2.d(data, mapCallbacksWrapper);
			delegate.J1(data, 15);
		} catch (RemoteException e) {
			throw new p_2(8, e);
		}
	}

	// public methods
	public void setCompassMode(boolean enabled) {
		// Registers at SENSOR_DELAY_NORMAL. Disabling removes this listener from every sensor it
		// was registered with.
		if (enabled) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			sensorManager.unregisterListener(this);
		}
	}
}
