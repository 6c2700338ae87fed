/*
 * Drives the departure search screen. The user picks a stop from the typeahead field, the pager
 * pages or the nearby button, and onStopSelected then starts a street-view query and a departure
 * query through AxisHelper loaders whose callbacks land back in this fragment. Departure results
 * and failures go to the host activity through the DeparturePageView listener cast in onAttach.
 * The fragment is the loaders' callback and the location listener only between onResume and
 * onPause. The chosen stop survives recreation through StateSaver, and the pager page survives
 * restarts through shared preferences.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;
import com.jaldarel.stockholmcommute.service.streetview.StreetViewResult;
import com.jaldarel.stockholmcommute.ui.view.DelayAutoCompleteTextView;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.viewpagerindicator.CirclePageIndicator;

import app.actionbar.ActionBarHost;

import app.ui.SuggestionPagerAdapter;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.common.LocationProvider;
import app.travel.DepartureCallback;
import app.travel.DepartureQueryBuilder;
import app.layout.AxisHelper;
import app.db.BookmarkCache;
import app.db.TravelHistoryStore;
import streetview.StreetViewQueryBuilder;
import streetview.StreetViewCallback;
import app.ui2.DepartureBookmarkFragment;
import app.ui2.DeparturePageView;
import app.ui2.DepartureSearchAdapter;
import app.ui2.IndexedIntListener;
import app.ui2.ItemClickHandler;
import app.ui2.NearbyStopFragment;
import app.ui2.PageSuggestionHistoryFragment;

import java.util.ArrayList;
import java.util.List;

import nearby.NearbyCallback;

public class DepartureSearchFragment extends BaseFragment implements DepartureCallback, StreetViewCallback, NearbyCallback {
    public static final int DEFAULT_PAGE = 0;

    public DepartureQueryBuilder departureQueryBuilder;
    public boolean retryActive;
    public BookmarkCache nearbyFilter;
    public FloatingActionButton nearbySearchButton;
    public Stop nearbyStop;
    public SharedPreferences preferences;
    /**
     * Pager page index, read from the "departure_search_page" preference in onCreateView (1 when
     * absent) and written back under the same key in onPause.
     */
    public int savedPage;
    /**
     * The chosen stop, filled in onCreate by the generated StateSaver class; a non-null value is
     * what enables the search button in updateSearchButton.
     */
    @State Stop mDepartureSuggestion;
    /**
     * The host activity, cast in onAttach and set to null in onDetach.
     */
    public DeparturePageView listener;
    public AxisHelper departureLoader;
    public AxisHelper suggestionLoader;
    public AxisHelper nearbyLoader;
    public LocationProvider locationProvider;
    public DelayAutoCompleteTextView stopEditText;
    public ImageButton clearButton;
    public ProgressBar progressBar;
    public ViewPager pager;
    public SuggestionPagerAdapter pagerAdapter;
    public Button searchButton;
    /**
     * Set when departures have been handed to the host, and cleared when a new query reports
     * progress 6; onStop closes the host's result only while this is still true.
     */
    public boolean resultPending;
    /**
     * True after onCreate with saved state and while onResume writes the stored stop back into the
     * text field; onResume clears it again after that step.
     */
    public boolean restoring;

    /**
     * Shared by the clear button and the search button in onCreateView.
     */
    public final FragmentClickListener clickListener = new FragmentClickListener(this, 0);

    public final FragmentClickListener locationClickListener = new FragmentClickListener(this, 1);

    public final FragmentDialogClickListener stopTextWatcher = new FragmentDialogClickListener(this, 0);

    public final FragmentTextWatcher textWatcher = new FragmentTextWatcher(this, 0);

    public final FragmentClickListener nearbyClickListener = new FragmentClickListener(this, 2);

    public final NearbyLocationListener locationCallback = new NearbyLocationListener(this);

    public final IndexedIntListener pageChangeListener = new IndexedIntListener(this, 2);

    public final FragmentEditorActionListener editorActionListener = new FragmentEditorActionListener(this, 0);

    // Called when the departures for the selected stop have been loaded.
    @Override
    public final void onDepartureResult(final DepartureResult data)
    {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The stop passed on is mDepartureSuggestion, which onStopSelected sets before it starts
        // the departure query.
        listener.showDepartures(mDepartureSuggestion, data);

        resultPending = true;
    }

    @Override
    public final void onStreetViewLoaded(final StreetViewResult data) {
        onStreetViewResult(data);
    }

    public final void onStreetViewResult(final StreetViewResult data) { }

    // Shows the nearby search button for the first nearby stop that passes the filter,
    // otherwise for the first nearby stop.
    @Override
    public final void onNearbyResult(final NearbyResult data)
    {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // With no filter yet (onResume not run, or getCache returned null) or no result, the
        // button and nearbyStop stay as they were.
        if (nearbyFilter == null) return;
        if (data == null) return;

        ArrayList nearbyItems = data.nearbyItems;
        // An empty or null item list also leaves the button and nearbyStop unchanged.
        if (nearbyItems == null || nearbyItems.isEmpty()) return;

        // Items are read as Nearby stops and the loop stops at the first bookmarked one; with
        // items [A, B] where only B is bookmarked, nearbyStop becomes B.
        for (Nearby stop : (ArrayList<Nearby>) nearbyItems) {
            if (nearbyFilter.isBookmarked(stop)) {
                nearbySearchButton.setVisibility(View.VISIBLE);
                nearbyStop = stop;

                return;
            }
        }

        nearbyStop = (Stop) nearbyItems.get(0);
        nearbySearchButton.setVisibility(View.VISIBLE);
    }

    // Called when a query fails; the departure query is retried once.
    @Override
    public final void onError(int errorType, String errorMsg)
    {
        if (getActivity() == null || getActivity().isFinishing() || getContext() == null) {
            return;
        }

        // Only error type 6 is handled; every other type returns without touching the UI.
        if (errorType == 6) {
            // The first failure rebuilds the query from the builder that onStopSelected stored,
            // now with retryActive true, and reruns it on the departure loader. While retryActive
            // stays true, a later failure goes straight to the path below.
            if (!retryActive && departureQueryBuilder != null) {
                retryActive = true;

                Toast.makeText(getActivity(), "!", Toast.LENGTH_SHORT).show();

                Query departureQuery = departureQueryBuilder.selectQuery(getActivity(), retryActive);
                departureLoader.execute(departureQuery);

                return;
            }

            // Failure path: the spinner is swapped back for the clear button, the host is told to
            // close its departure view, and the message is shown if there is one.
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);

            listener.onClose();

            if (errorMsg != null) {
                Toast toast = Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    // Called when a query reports progress.
    @Override
    public final void onProgress(int progress)
    {
        if (getActivity() == null || getContext() == null)
            return;

        Context context = getContext();

        // Only progress values 0 and 6 change the UI; other values are ignored.
        switch (progress) {
            case 0:
                // Query started: the progress bar takes the clear button's place, and onError's
                // failure path swaps them back.
                clearButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case 6:
                // The host refreshes and shows the searching text; clearing resultPending means
                // onStop will not close the host view until a new result arrives.
                listener.refresh();

                String msg = context.getString(R.string.wait_screen_searching);
                listener.onQueryChanged(msg);

                resultPending = false;
                break;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement DeparturePageView; otherwise attaching fails with a
            // ClassCastException naming the context.
            listener = (DeparturePageView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DepartureSearchFragment.Listener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills mDepartureSuggestion through the generated DepartureSearchFragment$$StateSaver,
        // using the same key that onSaveInstanceState writes.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        if (savedInstanceState != null) {
            restoring = true;
        }

        // All three loaders report to this fragment; onPause clears these callbacks and onResume
        // sets them again.
        departureLoader = new AxisHelper(0);
        departureLoader.callback = this;

        suggestionLoader = new AxisHelper(7);
        suggestionLoader.callback = this;

        nearbyLoader = new AxisHelper(3);
        nearbyLoader.callback = this;

        // Needs the attached activity; the same preferences file holds the saved pager page.
        preferences = getActivity().getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);

        locationProvider = new LocationProvider(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBarHost daoGenerateActivity = (ActionBarHost) getActivity();
        if (daoGenerateActivity != null) {
            if (daoGenerateActivity.getSupportActionBar() != null) {
                daoGenerateActivity.getSupportActionBar().setTitle(R.string.title_realtime);
            }
        }

        ((NavDrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_departure_search, container, false);

        // Defaults to page 1 when nothing was saved; onPause writes the latest savedPage back
        // under the same key.
        savedPage = preferences.getInt("departure_search_page", 1);

        pagerAdapter = new SuggestionPagerAdapter(getChildFragmentManager(), true);

        pager = view.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(savedPage);
        pager.addOnPageChangeListener(pageChangeListener);

        CirclePageIndicator mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);

        stopEditText = view.findViewById(R.id.stopEditText);
        // Suggestions start after a single typed character.
        stopEditText.setThreshold(1);
        stopEditText.setAdapter(new DepartureSearchAdapter(this, getActivity()));
        stopEditText.setOnItemClickListener(new ItemClickHandler(this));
        stopEditText.addTextChangedListener(textWatcher);
        stopEditText.setOnEditorActionListener(editorActionListener);

        progressBar = view.findViewById(R.id.stopProgressBar);
        clearButton = view.findViewById(R.id.stopClearImageButton);
        clearButton.setOnClickListener(clickListener);

        searchButton = view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(clickListener);

        ImageButton locationButton = view.findViewById(R.id.locationButton);
        locationButton.setOnClickListener(locationClickListener);

        nearbySearchButton = view.findViewById(R.id.nearbySearchDepartureButton);
        nearbySearchButton.setOnClickListener(nearbyClickListener);
        // Hidden until onNearbyResult finds a stop to offer; onResume hides it again on every
        // resume.
        nearbySearchButton.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public final void onPause() {
        // The page is persisted before anything is detached, so the next onCreateView opens on it.
        SharedPreferences.Editor e = preferences.edit();
        e.putInt("departure_search_page", savedPage);
        e.apply();

        // Unregisters this fragment from the three loaders and from location updates; onResume
        // registers it again.
        departureLoader.callback = null;
        suggestionLoader.callback = null;
        nearbyLoader.callback = null;

        LocationProvider lp = locationProvider;
        lp.locationManager.removeUpdates(lp.locationListener);
        locationProvider.listener = null;

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        restoring = true;

        DepartureSearchAdapter mStopListAdapter = (DepartureSearchAdapter) stopEditText.getAdapter();
        mStopListAdapter.refresh();

        // Prefer the stop held by the hosting activity over the saved one.
        final Stop previousStop = listener.getStop();
        if (previousStop != null) {
            mDepartureSuggestion = previousStop;
        }

        // A stop from the host or from restored state is written back into the text field, and the
        // search button takes focus.
        if (mDepartureSuggestion != null) {
            setSuggestion(mDepartureSuggestion);
            searchButton.requestFocus();
        }

        restoring = false;

        departureLoader.callback = this;
        suggestionLoader.callback = this;
        nearbyLoader.callback = this;

        updateSearchButton();

        // Each resume starts with a fresh filter and no offered stop; onNearbyResult fills
        // nearbyStop again from the next nearby result.
        nearbyFilter = TravelHistoryStore.instance.getCache();
        nearbyStop = null;
        nearbySearchButton.setVisibility(View.INVISIBLE);

        LocationProvider lp = locationProvider;
        boolean locationEnabled = lp.active;
        // The callback is attached before start, so updates from this start reach the fragment.
        lp.listener = locationCallback;
        lp.start(1000L);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes mDepartureSuggestion under the key that onCreate reads back.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public final void onStop() {
        // If departures were handed to the host and no newer query has started since, the host is
        // told to close them when the fragment stops.
        if (resultPending) {
            resultPending = false;

            listener.onClose();
        }

        super.onStop();
    }

    public final void setSuggestion(Stop stop) {
        // A null stop changes nothing.
        if (stop == null) return;

        // The text shown is the stop's id; the adapter's filterActive flag is set before setText
        // changes the text.
        String stopName = stop.getId();
        if (stopEditText != null) {
            ((DepartureSearchAdapter) stopEditText.getAdapter()).filterActive = true;
            stopEditText.setText(stopName);
        }

        // The field is set even when the view does not exist yet, so onResume can write the stop
        // into the text field later.
        mDepartureSuggestion = stop;

        updateSearchButton();
    }

    /**
     * Pushes shared data into each pager page of the expected type: nearby results on page 0, the
     * favorite checker on page 1, and the bookmark list on page 2 only when bookmarkListUpdate is
     * true. The instanceof checks also skip null pages. It then refreshes the typeahead adapter
     * and resets the nearby filter and the offered stop; stopEditText is dereferenced, so the view
     * must exist.
     */
    public final void refreshPages(final boolean bookmarkListUpdate) {
        Fragment page0 = pagerAdapter.getItem(0);
        if (page0 != null && page0 instanceof NearbyStopFragment) {
            NearbyStopFragment p1 = (NearbyStopFragment) page0;
            p1.refreshNearbyResults();
        }

        Fragment page1 = pagerAdapter.getItem(1);
        if (page1 != null && page1 instanceof PageSuggestionHistoryFragment) {
            PageSuggestionHistoryFragment p2 = (PageSuggestionHistoryFragment) page1;
            if (p2.adapter != null) {
                p2.adapter.favoriteChecker = TravelHistoryStore.instance.getCache();
                p2.adapter.notifyDataSetChanged();
            }
        }

        Fragment page2 = pagerAdapter.getItem(2);
        if (page2 != null && page2 instanceof DepartureBookmarkFragment) {
            DepartureBookmarkFragment p3 = (DepartureBookmarkFragment) page2;

            if (p3.bookmarkAdapter != null) {
                if (bookmarkListUpdate) {
                    List bookmarks = TravelHistoryStore.instance.loadDepartureBookmarks();
                    p3.bookmarkAdapter.setItems(bookmarks);
                    p3.bookmarkAdapter.notifyDataSetChanged();
                }
            }
        }

        DepartureSearchAdapter adapter = (DepartureSearchAdapter) stopEditText.getAdapter();
        adapter.refresh();

        nearbyFilter = TravelHistoryStore.instance.getCache();
        nearbyStop = null;
    }

    // Stores the stop and starts both the stop query and the departure query for it.
    public final void onStopSelected(final Stop stop) {
        // A null stop starts nothing.
        if (stop != null) {
            TravelHistoryStore.instance.saveSuggestion(stop);
            // A stop picked from the typeahead list reaches here without setSuggestion; the departures are shown for it.
            mDepartureSuggestion = stop;

            String searchString = stop.getName();
            // The street-view query uses the stop's name, its coordinate and whether the device is
            // a tablet; its result comes back through onStreetViewLoaded.
            Query suggestionQuery = StreetViewQueryBuilder.create(searchString, stop.getCoordinate(), isTablet()).build();
            suggestionLoader.execute(suggestionQuery);

            DepartureQueryBuilder departureQueryBuilder1 = new DepartureQueryBuilder();
            String searchName1 = stop.getName();
            // stopFilter gets the stop id and setSiteId gets the stop name; the builder is kept in
            // departureQueryBuilder so that onError can rebuild the same query for its retry.
            departureQueryBuilder1.stopFilter = stop.getId();
            departureQueryBuilder1.setSiteId(searchName1);
            final Query departureQuery1 = departureQueryBuilder1.selectQuery(getActivity(), retryActive);

            departureQueryBuilder = departureQueryBuilder1;
            departureLoader.execute(departureQuery1);

            // Hide keyboard
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(stopEditText.getWindowToken(), 0);
        }
    }

    public final void updateSearchButton() {
        // The button is enabled exactly when a stop has been chosen.
        if (mDepartureSuggestion == null) {
            searchButton.setEnabled(false);
        } else {
            searchButton.setEnabled(true);
        }
    }
}
