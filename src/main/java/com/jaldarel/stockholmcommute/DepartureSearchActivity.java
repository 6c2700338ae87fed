/*
 * Hosts the departure search screen: on first creation it places a DepartureSearchFragment in
 * list_container on two-pane layouts or in main_container otherwise. Other screens such as the
 * stop map or street view are swapped into main_container with replaceFragment and added to the
 * back stack. The activity implements several callback interfaces, some with empty bodies. A stop
 * picked on the map is kept in mStopFromMap until getStop hands it out once, and departure results
 * are passed to DepartureActivity through MapCallbacks.
 */
package com.jaldarel.stockholmcommute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui2.DeparturePageView;
import app.ui2.NavigationListener;
import app.ui2.NearbyStopCallbacks;
import app.ui2.StopActionListener;
import app.ui2.StopListener;
import app.ui2.StopSearchListener;
import callbacks.StopSelectionListener;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public class DepartureSearchActivity extends NavDrawerActivity implements DeparturePageView, NearbyStopCallbacks,
	NavigationListener, StopSearchListener, StopActionListener, StopListener, StopSelectionListener {
	@State DepartureResult mDepartureResult;
	@State Stop mStop;
	/**
	 * Returned from getStop, whose return type is Stop, so Suggestion must be a Stop type.
	 */
	@State Suggestion mStopFromMap;

	@Override
	public final void showLoading() {
		// Replaces the main container with the stop map fragment and adds it to the back stack.
		this.replaceFragment(R.id.main_container, new FindStopMapFragment(), true);
	}

	@Override
	public final void showFindStopMap() {
		showLoading();
	}

	@Override
	public final void showDepartures(Stop stop, DepartureResult result) {
		// The stop and result go to the next activity through MapCallbacks.getFirstInstance()
		// rather than as intent extras; only the filter value goes in the intent.
		MapCallbacks.getFirstInstance().data = stop;
		MapCallbacks.getFirstInstance().host = result;
		this.overridePendingTransition(0, 0);

		Intent nextScreen = new Intent(getApplicationContext(), DepartureActivity.class);
		nextScreen.putExtra("extra_my_filter", 62);
		nextScreen.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(nextScreen);
	}

	@Override
	public final int getSelectedItemPosition() {
		return 1;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_search_departure;
	}

	@Override
	public final void onClose() {
		// Also runs on every resume, so the overlay never stays visible after returning to this
		// activity.
		this.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onQueryChanged(String text) {
		View v = this.findViewById(R.id.loadingLayout);

		// The overlay exists only in layouts that include loadingLayout; without one the text is
		// dropped.
		if (v != null) {
			((TextView) v.findViewById(R.id.progress_text1)).setText(text);
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onStopFavorite(Stop stop) {
		
	}

	@Override
	public final void onStopDelete(Stop stop) {
		
	}

	@Override
	public final void onStopMapRequested(Stop stop) {
		
	}

	@Override
	public final void onLocationPicked(LatLng locationToShow) {
		if (locationToShow == null) {
			return;
		}

		StreetViewFragment fragment = new StreetViewFragment();
		fragment.mCoordinate = locationToShow;
		fragment.mHeading = null;

		this.replaceFragment(R.id.main_container, fragment, true);
	}

	/**
	 * Always replaces main_container and always adds to the back stack, whatever anchor and
	 * useBackstack are; the activity's intent extras become the fragment's arguments.
	 */
	public final void replaceFragment(int anchor, BaseFragment fragment, boolean useBackstack) {
		fragment.setArguments(this.getIntent().getExtras());

		FragmentManager manager = this.getSupportFragmentManager();

		androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.main_container, fragment, fragment.getTag());
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the commit happen even after state was saved, at the cost
		// of losing it if the activity is then recreated.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		StateSaver.restoreInstanceState(this, savedInstanceState);
		this.setTitle(this.getString(R.string.title_realtime));

		// When switchingActivity is set by the parent class, no search fragment is added.
		if (this.switchingActivity) {
			return;
		}

		// Only on first creation; on recreation the FragmentManager restores the fragment it
		// already had.
		if (savedInstanceState == null) {
			DepartureSearchFragment fragment = new DepartureSearchFragment();
			String fragmentId = DepartureSearchFragment.class.getName();
			// A layout with details_container is treated as two-pane, with the list in its own
			// container.
			boolean isDualPane = this.findViewById(R.id.details_container) != null;

			if (isDualPane) {
				FragmentManager manager = this.getSupportFragmentManager();

				androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.list_container, fragment, fragmentId);
				transaction.commitAllowingStateLoss();
			} else {
				FragmentManager manager = this.getSupportFragmentManager();

				androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.main_container, fragment, fragmentId);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();

		this.onClose();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// This activity's fields are written before super saves the rest.
		StateSaver.saveInstanceState(this, outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onBookmarkClicked(DepartureBookmark bookmark) {
		String fragmentId = DepartureSearchFragment.class.getName();
		FragmentManager m = this.getSupportFragmentManager();
		// Found by the class-name tag given in onCreate; in a single-pane layout a later
		// replaceFragment can remove it, and then nothing happens.
		Fragment f = m.findFragmentByTag(fragmentId);

		if (f != null && f instanceof DepartureSearchFragment) {
			((DepartureSearchFragment) f).refreshPages(true);
		}
	}

	@Override
	public final void onStopMap(Stop stop) {
		
	}

	@Override
	public final void onStopStreetView(Stop stop) {
		String fragmentId = DepartureSearchFragment.class.getName();
		FragmentManager m = this.getSupportFragmentManager();
		Fragment f = m.findFragmentByTag(fragmentId);

		if (f != null && f instanceof DepartureSearchFragment) {
			DepartureSearchFragment searchListFragment = ((DepartureSearchFragment) f);
			searchListFragment.setSuggestion(stop);
			searchListFragment.onStopSelected(stop);
		}
		
	}

	@Override
	public final Stop getStop() {
		// Hands the picked stop out once: the field is cleared, so a second call returns null
		// until a new suggestion is picked.
		Stop stop = this.mStopFromMap;
		this.mStopFromMap = null;
		return stop;
	}

	@Override
	public final void showStopOnMap(Stop stop) {
		if (stop == null) {
			return;
		}

		FindStopMapFragment fragment = new FindStopMapFragment();
		fragment.addRecentStop(stop);
		// The map opens only to show this stop, with stop selection turned off.
		fragment.mIsSelectStopDisabled = true;

		this.replaceFragment(R.id.main_container, fragment, true);
	}

	@Override
	public final void refresh() {
		
	}

	@Override
	public final void onSearchDismissed() {
		
	}

	@Override
	public final void onSuggestionPicked(Suggestion suggestion) {
		// Pops the map off the back stack; a null suggestion keeps any earlier pick in
		// mStopFromMap.
		this.getSupportFragmentManager().popBackStack();

		if (suggestion != null) {
			this.mStopFromMap = suggestion;
		}
	}
}
