/*
 * Hosts the journey search screen. On first creation it puts a JourneySearchFragment in the main
 * container, then passes stop, bookmark and location callbacks to that fragment, which it looks up
 * by its class-name tag. Several handlers fill the fragment's fields in pairs: a setXSelected
 * call, then applySuggestionToFocusedField. The order of these pairs decides which stop lands in
 * which field. A loading layout is shown by onQueryChanged and hidden by onClose, which onResume
 * and hideWaitScreen both call. The planner result and query builder survive recreation through
 * StateSaver.
 */
package com.jaldarel.stockholmcommute;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import permissions.PermissionHelper;
import app.db.TravelHistoryStore;
import app.ui2.BookmarkListener;
import app.ui2.JourneySearchListener;
import app.ui2.NavigationListener;
import app.ui2.StopActionListener;
import app.ui2.StopListener;
import app.ui2.StopPickListener;
import app.ui2.StopSearchListener;

import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;

public class JourneySearchActivity extends NavDrawerActivity
		implements JourneySearchListener, StopSearchListener, NavigationListener, StopListener, StopActionListener, BookmarkListener, StopPickListener {
	/**
	 * Written only by onSuggestionPicked, and only when the picked suggestion is non-null.
	 */
	public Suggestion selectedLocation;
	/**
	 * Package-private so the state saver in the same package can read and assign it directly.
	 */
	@State JourneyPlannerResult mJourneyPlannerResult;
	@State JourneyPlannerQueryBuilder mQueryBuilder;


	@Override
	public int getLayoutId() {
		return R.layout.activity_journey_search;
	}

	
	@Override
	public int getSelectedItemPosition() {
		return 0;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the @State fields are refilled before anything below uses
		// them.
		StateSaver.restoreInstanceState(this, savedInstanceState);

		setTitle(getString(R.string.title_journey_planner));

		// Menu actions offered on this screen
		int[] menuItemIds = {R.id.switchDirectionsAction};
		// The drawer config may be absent, in which case the switch-directions action is not
		// registered.
		if (drawerConfig != null)
			drawerConfig.actionIds = menuItemIds;

		// Returns before any fragment is added when switchingActivity is set.
		if (switchingActivity)
			return;
		
		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// the existing one, and adding it again would stack a second copy under the same tag.
		if(savedInstanceState == null) {
			replaceFragment(R.id.main_container, new JourneySearchFragment(), JourneySearchFragment.class.getName(), false);			
		}		
	}

	@Override	
	public void onResume() {
		super.onResume();
		
		// Hides any loading overlay left visible from before the activity was paused.
		onClose();		
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the @State fields into outState before the superclass saves its own state.
		StateSaver.saveInstanceState(this, outState);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	@Override
	public void onSuggestionPicked(Suggestion suggestion) {
		// Pops the top back-stack entry even when the suggestion is null. In that case
		// selectedLocation keeps its previous value.
		getSupportFragmentManager().popBackStack();

		if (suggestion != null) {
			this.selectedLocation = suggestion;
		}
	}

	@Override
	public void onStopMap(Stop stop) {
		// The tag matches the one used in onCreate. instanceof is false for null, so the handler
		// does nothing when the fragment is not present.
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());
		
		// Puts the stop into the fragment's origin field.
		if (fragment instanceof JourneySearchFragment) {
			((JourneySearchFragment) fragment).setFromSuggestion(stop);
		}
	}

	@Override
	public void onStopStreetView(Stop stop) {
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());
		
		// Puts the stop into whichever field the fragment currently has focused.
		if (fragment instanceof JourneySearchFragment) {
			((JourneySearchFragment) fragment).applySuggestionToFocusedField(stop);
		}
	}

	@Override
	public void onStopMapRequested(Stop stop) {
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());
		
		// Puts the stop into the fragment's destination field.
		if (fragment instanceof JourneySearchFragment) {
			((JourneySearchFragment) fragment).setToSuggestion(stop);
		}
	}

	@Override
	public void onStopFavorite(Stop stop) {
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());
		
		// Puts the stop into the fragment's via field.
		if (fragment instanceof JourneySearchFragment) {
			((JourneySearchFragment) fragment).setViaSuggestion(stop);
		}
	}

	@Override
	public void onStopDelete(Stop stop) {
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());
		
		if (fragment instanceof JourneySearchFragment) {
			JourneySearchFragment journeySearchFragment = (JourneySearchFragment) fragment;

			// Without location permission it shows a toast and stops, before any field is changed.
			if (!PermissionHelper.isLocationPermissionGranted(journeySearchFragment.getActivity())) {
				Toast.makeText(journeySearchFragment.getActivity(), journeySearchFragment.getString(R.string.general_text_enable_location), Toast.LENGTH_SHORT).show();
				return;
			}

			Suggestion suggestion = new Suggestion();
			// Marks the suggestion as the user's current position
			suggestion.type = 100;
			// Labels the suggestion with the localized "my location" text shown in the origin
			// field.
			suggestion.name = journeySearchFragment.getString(R.string.dialog_find_stop_my_location);

			// If the provider is not connected, the suggestion keeps no coordinate and the search
			// below still runs. If it is connected but has no last fix, a toast is shown and
			// nothing is searched.
			if (journeySearchFragment.locationProvider.isConnected()) {
				Location location = journeySearchFragment.locationProvider.getLastLocation();

				if (location != null) {
					suggestion.location = new LatLng(location.getLatitude(), location.getLongitude());
				} else {
					Toast.makeText(journeySearchFragment.getActivity(), journeySearchFragment.getString(R.string.general_text_no_location), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The origin becomes the current position and the destination becomes the stop. Each
			// selection is made just before its apply call, so swapping the pairs would swap the
			// two ends.
			journeySearchFragment.setFromSelected(true);
			journeySearchFragment.applySuggestionToFocusedField(suggestion);
			journeySearchFragment.setToSelected(true);
			journeySearchFragment.applySuggestionToFocusedField(stop);

			journeySearchFragment.searchJourney();
		}
	}

	/**
	 * A null target leaves the StreetViewFragment's coordinate and heading at their defaults.
	 */
	@Override
	public void onLocationPicked(LatLng target) {
		StreetViewFragment streetViewFragment = new StreetViewFragment();

		if (target != null) {
			streetViewFragment.mCoordinate = target;
			streetViewFragment.mHeading = null;
		}

		// getTag() on a fragment not yet added returns null, so the fragment is added without a
		// tag. The back stack entry lets back return to the search.
		replaceFragment(R.id.main_container, streetViewFragment, streetViewFragment.getTag(), true);

	}

	public void hideWaitScreen() {
		onClose();
	}

	@Override
	public void onClose() {
		// Returns quietly when the current layout has no loading layout.
		View loadingLayout = findViewById(R.id.loadingLayout);
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.INVISIBLE);
	}
	

	@Override
	public void onQueryChanged(String query) {
		View loadingLayout = findViewById(R.id.loadingLayout);
		if (loadingLayout != null) {
			// Assumes the loading layout contains progress_text1; the query text shown there is
			// the status message.
			TextView textView1 = (TextView) loadingLayout.findViewById(R.id.progress_text1);
			textView1.setText(query);

			loadingLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Fills origin, via and destination from the bookmark. The via field is selected only when
	 * viaStop is non-null, but the apply call runs either way. The bookmark is stored with
	 * saveJourneyBookmark only when searchBookmark returns true.
	 */
	public void addJourneyBookmark(JourneyBookmark bookmark) {
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());

		if (fragment instanceof JourneySearchFragment) {
			JourneySearchFragment journeySearchFragment = (JourneySearchFragment) fragment;

			journeySearchFragment.setFromSelected(true);
			journeySearchFragment.applySuggestionToFocusedField(bookmark.originStop);
			journeySearchFragment.setViaSelected(bookmark.viaStop != null);
			journeySearchFragment.applySuggestionToFocusedField(bookmark.viaStop);
			journeySearchFragment.setToSelected(true);

			journeySearchFragment.applySuggestionToFocusedField(bookmark.destinationStop);

			if (journeySearchFragment.searchBookmark(bookmark)) {
				TravelHistoryStore.instance.saveJourneyBookmark(bookmark);
			}
		}
	}

	/**
	 * Fills the fields the same way as addJourneyBookmark. On a successful searchBookmark it
	 * records the entry with saveJourneySearch instead of saveJourneyBookmark.
	 */
	public void updateJourneyBookmark(JourneyBookmark bookmark) {
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(JourneySearchFragment.class.getName());

		if (fragment instanceof JourneySearchFragment) {
			JourneySearchFragment journeySearchFragment = (JourneySearchFragment) fragment;

			journeySearchFragment.setFromSelected(true);
			journeySearchFragment.applySuggestionToFocusedField(bookmark.originStop);
			journeySearchFragment.setViaSelected(bookmark.viaStop != null);
			journeySearchFragment.applySuggestionToFocusedField(bookmark.viaStop);
			journeySearchFragment.setToSelected(true);

			journeySearchFragment.applySuggestionToFocusedField(bookmark.destinationStop);

			if (journeySearchFragment.searchBookmark(bookmark)) {
				TravelHistoryStore.instance.saveJourneySearch(bookmark);
			}
		}
	}


	// Bookmark click
	@Override
	public void onBookmarkClicked(DepartureBookmark bookmark) {
	}
}
