/*
 * Runs a map screen for finding and showing stops. Three presenters, for nearby stops, transfers
 * and search suggestions, report back through this fragment's callbacks. Those callbacks either
 * add coloured markers or fill the search suggestion list. stopMarkers and the saved mStops list
 * track the same stops, and onMapReady rebuilds the markers when their counts differ. The
 * presenters' callbacks are set in onCreate, cleared in onPause and set again in onResume. When
 * mIsSelectStopDisabled is set, the screen shows a single given stop, asks for its transfers and
 * hides the search and nearby actions.
 */
package com.jaldarel.stockholmcommute;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import tasks.DispatchRunnable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;
import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;
import com.jaldarel.stockholmcommute.ui.view.CustomSearchView;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.ui.SuggestionCursorAdapter;

import transfers.TransferCallback;



import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.common.LocationProvider;

import core.SearchHandler;

import app.ui2.FindStopMapListener;
import app.ui2.FindStopMapClickListener;
import app.ui2.ItemClickHandler;
import app.ui2.StopMapClickListener;
import app.ui2.StopSearchListener;
import maps.delegates.MarkerDelegateProxy;


import nearby.NearbyCallback;
import nearby.NearbyQueryBuilder;

import permissions.PermissionHelper;

import search.SearchQueryBuilder;

import app.layout.AxisHelper;

import app.db.TravelHistoryStore;

import app.commute.suggest.SuggestionCallback;
import app.commute.suggest.SuggestionProvider;

import app.map.LineMapTileProvider;

import app.util.CommonUtils;



public class FindStopMapFragment extends BaseFragment 
		implements OnMapReadyCallback, NearbyCallback, TransferCallback, SuggestionCallback {
    public SearchQueryBuilder pendingSearchRequest;
	public boolean           hasRetriedSearch;
	public Suggestion        suggestion;
	public ViewGroup         locationBoxLayout;
	public TextView          stopNameTextView;
	public TextView          selectStopTextView;
	public StopSearchListener listener;
	public AxisHelper       nearbyPresenter;
	public AxisHelper       transferPresenter;
	public SuggestionProvider suggestionPresenter;
	public Menu               optionsMenu;
	public Location           currentLocation;
	public CustomSearchView   searchView;
	public SupportMapFragment mapFragment;
	public GoogleMap             googleMap;
	/**
	 * Links each marker now on the map to its Stop. addStopMarker keeps this map and mStops in
	 * step, and onMapReady empties it when a different GoogleMap instance arrives.
	 */
	public HashMap<Marker, Stop> stopMarkers;
	@State
	ArrayList<Stop>    mStops;
	public ArrayDeque         recentStops;
	public LocationProvider locationHelper;
	public SearchHandler      progressDialog;
	public SuggestionCursorAdapter suggestionAdapter;
	public static final LatLng STOCKHOLM_CENTER = new LatLng(59.331133, 18.057656);
	public static final LatLng DEFAULT_POSITION = STOCKHOLM_CENTER;
    public final FragmentTextWatcher textWatcher = new FragmentTextWatcher(this, 2);
    public boolean searchInProgress;
    public final FindStopMapListener queryTextListener = new FindStopMapListener(this);
    public final ItemClickHandler suggestionClickListener = new ItemClickHandler(1, this);
    public final FindStopMapListener locationListener = new FindStopMapListener(this);
	@State
	boolean mIsAddressSearchEnabled;
	@State
	boolean mIsSelectStopDisabled;
	/**
	 * True only when the fragment starts without saved state, so onMapReady positions the camera
	 * once and leaves a restored camera alone.
	 */
	@State
	boolean mMoveMapCamera;
	@State
	boolean mShowTransportLayer;
    /**
     * Picks an instant moveCamera over an animated one when onMapReady centres on the single given
     * stop.
     */
    public boolean cameraZoomNear;
	
	
	/**
	 * Trims and lowercases the text, so "  Slussen " becomes "slussen", and asks for stops only
	 * unless address search is on. The builder is kept in pendingSearchRequest so that
	 * onQueryError can rebuild the query. hasRetriedSearch is passed as it is and not reset here,
	 * so once it is true, later searches are built in the retried mode too.
	 */
	public static void searchStops(FindStopMapFragment fragment, String text) {
		
		SearchQueryBuilder builder = new SearchQueryBuilder();
		builder.text = text.trim().toLowerCase();
		builder.stopsOnly = !fragment.mIsAddressSearchEnabled;
		Query query = builder.build(fragment.getActivity(), fragment.hasRetriedSearch);
		fragment.pendingSearchRequest = builder;
		fragment.suggestionPresenter.execute(query);
	}
	
	
	@Override
	public final void onNearbyResult(NearbyResult nearbyStops) {
		
		// Results can arrive after the activity is gone, and then they are dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// Each item is drawn as a Stop. addStopMarker gives Nearby items a red marker and skips
		// one that lands on a coordinate that already has a marker.
		for (Object stop : nearbyStops.nearbyItems) {
			
			addStopMarker((Stop) stop);
		}

		// Any state other than 0 makes showLoading close the loading indicator through the
		// listener.
		showLoading(4);
	}
	
	
	@Override
	public final void onError(int status, String message) {
		onQueryError(status, message);
	}

	public final void onQueryError(int status, String message) {
		
		// Errors that arrive after the activity is finishing or detached are ignored.
		if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
			
			return;
		}
		
		// The first failed search is retried once in the alternative mode
		if (status == 0 && pendingSearchRequest != null && !hasRetriedSearch) {
			
			// The flag is set before the query is re-executed, so a second failure with status 0
			// goes on to the normal error path instead of retrying again.
			hasRetriedSearch = true;
			Toast.makeText(getActivity(), "!", Toast.LENGTH_SHORT).show();
			suggestionPresenter.execute(pendingSearchRequest.build(getActivity(), hasRetriedSearch));
			return;
		}
			
		// The loading indicator is closed first; with a null message, nothing else happens.
		showLoading(4);
			
		if (message != null) {

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public final void onSuggestions(SuggestionResult result) {
		
		// Suggestions are ignored until onMapReady has stored the map.
		if (getActivity() == null || getActivity().isFinishing() || googleMap == null) {
			
			return;
		}

		if (currentLocation != null) {
			
			suggestionAdapter.lastLocation = currentLocation;
		}
		
		// adapter.stops is refilled in the same order as the cursor rows below, so the position
		// column of a row indexes into it.
		suggestionAdapter.stops.clear();
		
		SuggestionCursorAdapter adapter = suggestionAdapter;
		ArrayList<Stop> suggestions = result.suggestions;
		String text = result.text;
		adapter.favoriteChecker = TravelHistoryStore.instance.getCache();
		
		// Accepted stops whose name starts with the typed text come first
		ArrayList<Stop> sortedStops = new ArrayList<>();
		String prefix = text.toLowerCase();
		
		for (Stop stop : suggestions) {
			
			// Example with typed text "Od" and suggestions [Odenplan (bookmarked), Mariatorget,
			// Odengatan (not bookmarked)]: only Odenplan is picked here. After removeAll and
			// addAll, the order becomes [Odenplan, Mariatorget, Odengatan].
			if (adapter.favoriteChecker.isBookmarked(stop) && stop.getId().toLowerCase().startsWith(prefix)) {
				
				sortedStops.add(stop);
			}
		}
		
		// Changes the result's own list; it relies on Stop equality to find the picked entries.
		suggestions.removeAll(sortedStops);
		sortedStops.addAll(suggestions);
		adapter.stops.addAll(sortedStops);
		
		MatrixCursor cursor = new MatrixCursor(SuggestionCursorAdapter.COLUMNS);
		int position = 0;
		
		for (Stop stop : sortedStops) {
			
			// Only the first three cells are filled (position, type and id); the fourth stays
			// null.
			String[] row = new String[4];
			row[0] = Integer.toString(position);
			row[1] = Integer.toString(stop.getType());
			row[2] = stop.getId();
			cursor.addRow(row);
			position++;
		}
		
		adapter.changeCursor(cursor);
		suggestionAdapter.notifyDataSetChanged();
	}


	@Override
	public final void onProgress(int state) {
		onLoadingChanged(state);
	}

	public final void onLoadingChanged(int state) {
	}


	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity(), 12451000);
		
		// Only errors the user can resolve are passed to DispatchRunnable on the UI thread;
		// success and other codes do nothing here.
		if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) { 
			
			getActivity().runOnUiThread(new DispatchRunnable(this, availability, 1));
		}
	}

	
	@Override
	public final void onAttach(Context activity) {
		
		super.onAttach(activity);
		
		try {
			
			// The hosting activity must implement StopSearchListener, otherwise attaching fails
			// with a ClassCastException; onDetach drops the reference again.
			listener = (StopSearchListener) activity;
		}
		catch (ClassCastException e) {
			
			throw new ClassCastException(activity + " must implement FindStopMapFragment.Listener");
		}
	}

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		suggestion = new Suggestion();
		// Each presenter reports back to this fragment; onPause clears these callbacks and
		// onResume sets them again.
		nearbyPresenter = new AxisHelper(3);
		nearbyPresenter.callback = this;
		transferPresenter = new AxisHelper(8);
		transferPresenter.callback = this;
		suggestionPresenter = new SuggestionProvider();
		suggestionPresenter.callback = this;
		suggestionAdapter = new SuggestionCursorAdapter(getActivity());
		stopMarkers = new HashMap();
		
		// State is restored only later, in onCreateView, so a list already added through
		// addRecentStop is kept, and otherwise an empty one is made.
		if (mStops == null) {
			
			mStops = new ArrayList<>();
		}
		
		recentStops = new ArrayDeque<>();
		locationHelper = new LocationProvider(getActivity());
	}

	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		optionsMenu = menu;
		
		inflater.inflate(R.menu.menu_map_find_stop_map, menu);
		// In single-stop mode, the nearby and search actions are hidden and the search view is
		// never wired up, so searchView stays unset.
		menu.findItem(R.id.action_nearby).setVisible(!mIsSelectStopDisabled);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(!mIsSelectStopDisabled);

		if (!mIsSelectStopDisabled) {
			
			searchView = (CustomSearchView) searchItem.getActionView();

			ImageView searchButton = (ImageView) searchView.findViewById(
                    R.id.search_button);

			if (searchButton != null) {

				searchButton.setImageResource(R.drawable.ic_action_search);
			}
	    
			searchView.setOnQueryTextListener(queryTextListener);
			searchView.setSuggestionsAdapter(suggestionAdapter);
	        searchView.setOnItemClickListener(suggestionClickListener);
		}
		
		if (optionsMenu != null) {
			
			MenuItem streetViewItem = optionsMenu.findItem(R.id.action_street_view);
			
			if (streetViewItem != null) {
				
				streetViewItem.setVisible(false);
			}
		}
	}
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Restoring here, not in onCreate, means the @State fields still hold their earlier values
		// while onCreate runs.
		StateSaver.restoreInstanceState(this, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_find_stop_map, container, false);
		((NavDrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
		setHasOptionsMenu(true);
		mMoveMapCamera = savedInstanceState == null;
		
		if (savedInstanceState == null && mIsSelectStopDisabled) {
			
			// Transfers are asked for only on a fresh start with exactly one given stop and no
			// markers yet; the stop's name is used both as the id parameter and as the display
			// name.
			if (mStops != null && mStops.size() == 1 && stopMarkers != null && stopMarkers.size() == 0) {
				
				Stop originStop = mStops.get(0);
				recentStops.add(originStop);
				String id = originStop.getName();
				
				final String BASE_URL = "https://transit-api.example";
				final String GET_TRANSFERS_PATH = "api/stop/v1/GetTransfers";
				Uri.Builder uriBuilder = CommonUtils.appendUriPath(BASE_URL, GET_TRANSFERS_PATH);
				// Session value changes every 100 seconds
				uriBuilder.appendQueryParameter("session", Long.toString((System.currentTimeMillis() / 100000) * 100000, 35));
				uriBuilder.appendQueryParameter("id", id);
				final String URL = uriBuilder.toString();
				Query query = new Query(URL); 
				query.displayName = id;
				transferPresenter.execute(query);
			}
		}
		
		locationBoxLayout = (ViewGroup) view.findViewById(R.id.locationBoxLayout);
		stopNameTextView = (TextView) view.findViewById(R.id.stopNameTextView);
		selectStopTextView = (TextView) view.findViewById(R.id.stop_select_text);
		selectStopTextView.setOnClickListener(new StopMapClickListener(this, 1));
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
		// The map loads asynchronously and arrives later in onMapReady.
		mapFragment.getMapAsync(this);
		return view;
	}

	
	@Override
	public final void onDetach() {
		
		super.onDetach();
		listener = null;
	}
	
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			
			case R.id.action_nearby:
			{
				// Looks for stops around the current camera centre; showLoading(0) shows the
				// loading text until onNearbyResult or onQueryError closes it.
				if (googleMap != null) {
					
					CameraPosition position;
					
					position = googleMap.getCameraPosition();
					
					final LatLng CENTER_COORDINATE = position.target;
					NearbyQueryBuilder builder = new NearbyQueryBuilder();
					builder.longitude = CENTER_COORDINATE.longitude;
					builder.latitude = CENTER_COORDINATE.latitude;
					Query query = builder.buildQuery();

					nearbyPresenter.execute(query);
					showLoading(0);
				}

				return true;
			}
		
			case R.id.my_location:
			{
				// Without permission the request is started and the item is reported as not
				// handled.
				if (locationHelper.hasPermission() == false) {
					
					requestLocationPermission();
					return false;

				}
				
				// Moves only when a location with an accuracy value is known.
				if (googleMap != null && currentLocation != null && currentLocation.hasAccuracy()) {

					final LatLng USER_COORDINATE = new LatLng(currentLocation.getLatitude(),
												  			  currentLocation.getLongitude());

					googleMap.animateCamera(CameraUpdateFactory.newLatLng(USER_COORDINATE));
				}

				return true;
			}
			
			case R.id.action_street_view:
			{
				// With a single given stop, its coordinate is passed on; otherwise the location of
				// the current suggestion is used. This case has no return of its own and ends in
				// the return false below.
				if (mIsSelectStopDisabled && mStops.size() == 1) {
				
					LatLng stopCoordinate = mStops.get(0).getCoordinate();
					listener.onLocationPicked(stopCoordinate);
				}
				else if (suggestion != null) {
					
					LatLng location = suggestion.location;
					listener.onLocationPicked(location);
				}
			}
		}
		
		return false;
	}
	
	
	@Override
	public final void onPause() {
		
		// Callbacks are cleared so presenter results that finish while paused do not reach this
		// fragment, and location updates are stopped.
		nearbyPresenter.callback = null;
		transferPresenter.callback = null;
		suggestionPresenter.callback = null;
		locationHelper.locationManager.removeUpdates(locationHelper.updateListener);
		locationHelper.listener = null;
		super.onPause();
	}
	
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		
			case 3:
			{
				// Code 3 is the request code that requestLocationPermission uses. A map that is not
				// ready yet turns the layer on itself in onMapReady.
				if (googleMap != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {
					
                    googleMap.setMyLocationEnabled(true);
					currentLocation = locationHelper.getLastLocation();
				}
				
				break;
			}
		
			default: {
				// Any other request code only shows its number in a toast.
				Toast.makeText(getActivity(),
						"Permission request code " + requestCode, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	@Override
	public final void onResume() {
		
		super.onResume();

		// Without a map fragment, the view was never built, and nothing is reattached.
		if (mapFragment == null) {
			
			return;
		}

		nearbyPresenter.callback = this;
		transferPresenter.callback = this;
		suggestionPresenter.callback = this;
		boolean isEnabled = locationHelper.enabled;
		locationHelper.listener = locationListener;
		locationHelper.startUpdates(1000L);
		// The last known location is read right after updates start, so it may be older than the
		// updates that follow.
		currentLocation = locationHelper.getLastLocation();
	}
	
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		
		StateSaver.saveInstanceState(this, outState);
	}
	

	@Override
	public final void onMapReady(GoogleMap map) {
		
		if (getActivity() == null || getActivity().isFinishing()) {
			
			return;
		}

		// Markers of an earlier map are not shown on this one, so they are dropped here
		if (googleMap != map) {
			stopMarkers.clear();
		}

		googleMap = map;
		
		// With one given stop, the camera goes to it at zoom 15 and the flag stays set, so every
		// later onMapReady centres on it again. Otherwise it goes to STOCKHOLM_CENTER at zoom 11
		// once and the flag is cleared.
		if (mMoveMapCamera) {
			
			if (mIsSelectStopDisabled && mStops != null && mStops.size() == 1) {
			
				Stop originStop = mStops.get(0);
				
				if (cameraZoomNear) {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(originStop.getCoordinate(),
                            15.0F));
				}
				else {
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(originStop.getCoordinate(),
							15.0F));
				}
			}
			else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(STOCKHOLM_CENTER,
                        11.0F));
				mMoveMapCamera = false;
			}
		}
		
		// Markers are lost with the map, so restored stops are added again
		if (stopMarkers.size() != mStops.size()) {
			
			// addStopMarker appends to mStops, so the list is swapped for an empty one first.
			// Example: three restored stops and no markers give three markers and a three-entry
			// list, unless two stops share a coordinate.
			List<Stop> backupStops = mStops;
			mStops = new ArrayList<>();
			
			for (Stop stop : backupStops) {
				
				addStopMarker(stop);
			}
		}

		// Map clicks and info-window clicks share one listener type; long clicks and marker drags
		// are handled only when address search is on.
		googleMap.setInfoWindowAdapter(new MapCallbacks(this));

		googleMap.setOnInfoWindowClickListener(new FindStopMapClickListener(this));

		googleMap.setOnMapClickListener(new FindStopMapClickListener(this));
		
		if (mIsAddressSearchEnabled) {
			
			googleMap.setOnMapLongClickListener(new FindStopMapClickListener(this));
			
			googleMap.setOnMarkerDragListener(new FindStopMapListener(this));
		}
		
		UiSettings settings = googleMap.getUiSettings();
		settings.setCompassEnabled(true);
		settings.setZoomControlsEnabled(true);
		settings.setMyLocationButtonEnabled(true);
		settings.setMapToolbarEnabled(false);
		settings.setRotateGesturesEnabled(true);
		
		
		// Lays the line tiles over the base map only when asked to.
		if (mShowTransportLayer) {
			
			LineMapTileProvider tileProvider = new LineMapTileProvider();
			TileOverlayOptions overlayOptions = new TileOverlayOptions();
			overlayOptions.tileProvider(tileProvider);
			googleMap.addTileOverlay(overlayOptions);
		}

		// Without location permission, the request flow starts; if permission is granted later,
		// onRequestPermissionsResult turns the my-location layer on.
		if (!locationHelper.hasPermission()) {

			requestLocationPermission();
		}
		else {

			googleMap.setMyLocationEnabled(true);
		}
	}

	
	public final boolean isSelectStopDisabled() {
		return mIsSelectStopDisabled;
	}


	/**
	 * State 0 sends the loading text to the listener; any other state closes it.
	 */
	public final void showLoading(int state) {
		
		if (getActivity() == null || getResources() == null) {
			
			return;
		}

		if (state == 0) {

			final String message = getResources().getString(R.string.wait_screen_loading);
			listener.onQueryChanged(message);
		}
		else {
			
			listener.onClose();
		}
	}


	/**
	 * Only adds to the list; onMapReady sees the count mismatch and draws the missing markers.
	 */
	public final void addRecentStop(Stop stop) {
		
		if (mStops == null) {
			
			mStops = new ArrayList<>();
		}

		mStops.add(stop);
	}

	
	/**
	 * Type 2 stops get a draggable marker with hue 300, Nearby stops a red marker (hue 0) and all
	 * others a green one (hue 120). A stop at a coordinate that already has a marker is dropped if
	 * it is a Nearby; otherwise it replaces the old marker. googleMap must be set before this is
	 * called.
	 */
	public final void addStopMarker(final Stop geocodeStopFound) {

		final float hue;
		final boolean isRainbow = (geocodeStopFound.getType() == 2);
		
		if (isRainbow) {
			
			hue = 300.0F;
		}
		else if (geocodeStopFound instanceof Nearby) {
			
			hue = 0.0F;
		}
		else {
			
			hue = 120.0F;
		}
		
		Marker duplicateMarkerFound = null;
		
		for (Marker marker : (Set<Marker>) stopMarkers.keySet()) {
			
			Stop stop = (Stop) stopMarkers.get(marker);
			
			if (geocodeStopFound.getCoordinate().equals(stop.getCoordinate())) {
				
				if (geocodeStopFound instanceof Nearby) {
					
					return;
				}
				
				duplicateMarkerFound = marker;
				break;
			}
		}
		
		if (duplicateMarkerFound != null) {
			
			stopMarkers.remove(duplicateMarkerFound);
			
			// Removes the marker from the map
			duplicateMarkerFound.remove();
			
			// mStops is rebuilt from the map's values, so its order follows the HashMap and not
			// the order in which stops were added.
			mStops.clear();
			mStops.addAll(stopMarkers.values());
		}

		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(geocodeStopFound.getCoordinate());
		markerOption.title(geocodeStopFound.getId());
		markerOption.flat(false);
		markerOption.draggable(isRainbow);
		
		BitmapDescriptor icon;
		
		icon = BitmapDescriptorFactory.defaultMarker(hue);
		
        markerOption.icon(icon);
		Marker marker = googleMap.addMarker(markerOption);
		mStops.add(geocodeStopFound);
		stopMarkers.put(marker, geocodeStopFound);
	}

	
	/**
	 * Joins the first address line and the locality of the first geocoder match, for example
	 * "Drottninggatan 1" and "Stockholm" give "Drottninggatan 1, Stockholm". Any exception,
	 * including an empty result list, leaves the unknown-address text.
	 */
	public final String getAddressFromLatLng(LatLng coordinate) {

		String placeName = getResources().getString(R.string.general_text_unknown_address);
		
		try {

			Geocoder gcd = new Geocoder(getActivity());
			List<Address> addresses = gcd.getFromLocation(coordinate.latitude, coordinate.longitude, 1);
			placeName = addresses.get(0).getAddressLine(0) + ", " +
						addresses.get(0).getLocality();
		}
		catch (Exception e) {
			
			// Falls back to the unknown address text
		}
		
		return placeName;
	}
	
	
	public final void requestLocationPermission() {

		// When a rationale should be shown, a Snackbar with an action is shown and nothing happens
		// without a view; otherwise the permission is asked for with request code 3, which
		// onRequestPermissionsResult handles.
		if (PermissionHelper.shouldShowPermissionRationale(locationHelper.activity)) {

			String msg = getString(R.string.locationPermission);
			String btn = getString(R.string.locationPermissionAction);
			View view = getView();

			if (view == null) {

				return;
			}

			Snackbar banner = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
			banner.setAction(btn, new StopMapClickListener(this, 0));
			banner.show();
		}
		else {

			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
		}
	}
}
