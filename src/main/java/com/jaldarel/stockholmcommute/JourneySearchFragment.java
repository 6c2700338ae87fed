/*
 * Runs the journey-planner search screen. It collects an origin, a destination and an optional via
 * stop in three autocomplete fields, plus time, date, transport modes and transfer options, and
 * turns them into a JourneyPlannerQueryBuilder query on journeyQueryRunner. A successful result is
 * stored on MapCallbacks and opens JourneyActivity. Location updates lead to nearby results, whose
 * chosen stop can be sent as a departure query that opens DepartureActivity. State is kept in two
 * ways: the @State stops go through StateSaver in onCreate and onSaveInstanceState, and plain
 * fields are written to the Bundle and read back in onCreateView. The runner callbacks and text
 * and item listeners are set to null or removed in onPause and attached again in onResume.
 */
package com.jaldarel.stockholmcommute;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.SuggestionPagerAdapter;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.common.LocationProvider;
import app.db.BookmarkCache;
import app.db.TravelHistoryStore;
import app.ui2.ActionClickListener;
import app.ui2.IndexedIntListener;
import app.ui2.JourneyBookmarkFragment;
import app.ui2.JourneyCheckedListener;
import app.ui2.JourneySearchAdapter;
import app.ui2.JourneySearchItemClickListener;
import app.ui2.JourneySearchListener;
import app.ui2.NearbyStopFragment;
import app.ui2.PageSuggestionHistoryFragment;
import app.ui2.StopListFragment;
import com.google.android.material.snackbar.Snackbar;
import nearby.NearbyCallback;
import permissions.PermissionHelper;
import app.journey.notify.JourneyPlannerListener;
import app.layout.AxisHelper;
import app.travel.DepartureCallback;
import app.travel.DepartureQueryBuilder;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;
import com.jaldarel.stockholmcommute.ui.view.DelayAutoCompleteTextView;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JourneySearchFragment extends BaseFragment
    implements JourneyPlannerListener,
               NearbyCallback,
               DepartureCallback {
    public static final int DEFAULT_REQUEST_CODE = 0;
    private static final int PICK_TIME_REQUEST_CODE = 1;
    private static final int PICK_DATE_REQUEST_CODE = 2;
    /**
     * Passed to requestPermissions in requestLocationPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 2;
    /**
     * Type value that marks the placeholder "my location" stop. prepareStopLocation fills its
     * coordinate from the device's last known location just before a search.
     */
    private static final int STOP_TYPE_MY_LOCATION = 100;
    /**
     * onQueryStarted and onError compare the runners' queryType against these two values to tell
     * journey queries from departure queries.
     */
    private static final int QUERY_TYPE_JOURNEY = 3;
    private static final int QUERY_TYPE_DEPARTURE = 6;
    private static final String LOG_TAG = "Search Journey";

    /**
     * These three fields are package-private so the generated JourneySearchFragment$$StateSaver in
     * the same package can read and assign them directly.
     */
    @State Stop mFromSuggestion;
    @State Stop mToSuggestion;
    @State Stop mViaSuggestion;

    public RadioButton departureRadioButton;
    public DelayAutoCompleteTextView departureEditText, arrivalEditText, viaEditText;
    public ViewGroup viaLayout;

    public TextView dateTextView, timeTextView;
    public TextView routeNumbersTextView, selectWalkDistanceTextView, selectNoTransfersTextView, selectExtraTransferMinutesTextView;
    public TextView addExtraTransferMinutesTextView;

    public FloatingActionButton nearbySearchDepartureButton;

    public Button searchButton;
    
    public CheckBox trainCheckBox, viaCheckBox, metroCheckBox, tramCheckBox, busCheckBox, ferryCheckBox, walkingAlternativesCheckBox;
    public ImageButton viaClearImageButton, viaLocationButton, fromLocationButton, toLocationButton;
    public ImageButton departureClearImageButton, arrivalClearImageButton;
    public RadioButton dontUseRouteRadioButton, normalTransferTimeRadioButton, shortTransferTimeRadioButton, extraTransferTimeRadioButton;

    /**
     * When a setter is called with true, it keeps at most one of these three flags true. They are
     * saved and restored so the same field gets focus again after recreation.
     */
    public boolean isFromSelected, isToSelected, isViaSelected;

    /**
     * These listener instances live as long as the fragment, not its view. onPause must remove the
     * text watcher by the same instance it added, and onResume adds it back.
     */
    public final JourneySearchClickListener clickListener = new JourneySearchClickListener(this, 0);
    public final JourneySearchClickListener locationClickListener = new JourneySearchClickListener(this, 1);
    public final JourneySearchItemClickListener itemClickListener = new JourneySearchItemClickListener(this);
    public final FragmentTextWatcher textChangeWatcher = new FragmentTextWatcher(this, 1);
    public final JourneySearchClickListener nearbyClickListener = new JourneySearchClickListener(this, 2);
    public final NearbyLocationListener locationCallback = new NearbyLocationListener(this);
    public final IndexedIntListener pageChangeListener = new IndexedIntListener(this, 4);
    public final FragmentEditorActionListener editorActionListener = new FragmentEditorActionListener(this, 1);
    public final FragmentDialogClickListener textWatcher = new FragmentDialogClickListener(this, 1);

    public LocationProvider locationProvider;

    public ViewPager pager;
    public SuggestionPagerAdapter pagerAdapter;

    public JourneySearchListener listener;

    /**
     * Each runner is created in onCreate with this fragment as its callback. The callback is
     * cleared in onPause and set again in onResume.
     */
    public AxisHelper journeyQueryRunner, nearbyQueryRunner, departureQueryRunner;
    /**
     * Holds the builder of the journey query in flight. onError rebuilds it once for a retry.
     * onJourneyPlannerResult saves it as a history bookmark, passes it on through MapCallbacks,
     * and then clears it.
     */
    public JourneyPlannerQueryBuilder pendingJourneyBuilder;

    /**
     * nearbyStop is the stop onNearbyResult picked. It is the target of departure searches and
     * their retry. onResume and refreshPageResults reset it to null and reload nearbyLauncher, and
     * onNearbyResult ignores results while nearbyLauncher is null.
     */
    public Stop nearbyStop;
    public BookmarkCache nearbyLauncher;

    public SharedPreferences sharedPreferences;

    /**
     * Current pager page. It is loaded from the "journey_search_page" preference (default 2) in
     * onCreateView and written back in onPause.
     */
    public int savedPage;

    /**
     * queryRetried and departureRetried each allow one retry in onError, and queryRetried is also
     * passed to buildQuery. restoringSuggestions is raised while the fragment sets field text
     * itself and lowered afterwards.
     */
    public boolean queryRetried, departureRetried, restoringSuggestions;

    /**
     * selectedDate is day.month.year, used for the query. selectedDateText is year-month-day,
     * shown in dateTextView. Both stay null until the user picks a date.
     */
    public String selectedTime;
    public String selectedDate;
    public String selectedDateText;

    public boolean isTimePicked;
    public boolean isDatePicked;
    public boolean isViaChecked;
    public boolean launchedActivity;

    public String routeNumbersText;
    public int maxWalkingDistance;

    /**
     * Set to -1 in onCreateView unless a saved value is restored, and passed unchanged as
     * numChanges.
     */
    public int numberOfTransfers;

    /**
     * On a fresh start these take the first entries of the extra_transfer_time_arr and
     * extra_transfer_time_text_arr resources. The text version is shown in
     * selectExtraTransferMinutesTextView.
     */
    public String extraTransferTime;
    public String extraTransferTimeText;
    /**
     * This field is saved under the key "findStopOnMapResult", not its own name, so the save and
     * restore keys must change together.
     */
    public String findStopOnResult;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (JourneySearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context +
                    " must implement JourneySearchFragment.Listener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StateSaver.restoreInstanceState(this, savedInstanceState);

        journeyQueryRunner = new AxisHelper(2);
        journeyQueryRunner.callback = this;

        departureQueryRunner = new AxisHelper(0);
        departureQueryRunner.callback = this;

        nearbyQueryRunner = new AxisHelper(3);
        nearbyQueryRunner.callback = this;

        if (savedInstanceState == null)
            isToSelected = true;
        
        sharedPreferences = getActivity().getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);
        locationProvider = new LocationProvider(getActivity());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("viaCheckBox", isViaChecked);
        outState.putBoolean("pickedDate", isDatePicked);
        outState.putBoolean("pickedTime", isTimePicked);
        outState.putString("selectedTime", selectedTime);
        outState.putString("selectedDate", selectedDate);
        outState.putString("routeNumbersText", routeNumbersText);
        outState.putInt("maxWalkingDistance", maxWalkingDistance);
        outState.putString("selectedDateText", selectedDateText);
        outState.putInt("numberOfTransfers", numberOfTransfers);
        outState.putString("extraTransferTime", extraTransferTime);
        outState.putString("extraTransferTimeText", extraTransferTimeText);
        outState.putString("findStopOnMapResult", findStopOnResult);

        outState.putBoolean("isFromSelected", isFromSelected);
        outState.putBoolean("isToSelected", isToSelected);
        outState.putBoolean("isViaSelected", isViaSelected);

        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search_journey, menu);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((JourneySearchActivity) listener).onQueryChanged(getString(R.string.wait_screen_searching));
                startLocationUpdates();

                // The delay gives the first location fix time to arrive, because searchJourney
                // fails while a "my location" stop has no last known location.
                new Handler().postDelayed(() -> { if (isAdded() && !searchJourney() && listener != null) ((JourneySearchActivity) listener).onClose(); }, 1500);
            }
        } else {
            Toast.makeText(getActivity(), "Permission request code " + requestCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null)
            if (((NavDrawerActivity)getActivity()).getSupportActionBar() != null) {
                try {
                    ((NavDrawerActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_journey_planner);
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }

        if (getActivity() != null)
            if (((NavDrawerActivity)getActivity()).drawerToggle != null)
                ((NavDrawerActivity)getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);

        setHasOptionsMenu(true);

        // These defaults are overwritten when a saved state exists. The getInt calls then return
        // the saved values.
        maxWalkingDistance = 2000;
        routeNumbersText = "";
        numberOfTransfers = -1;

        if (savedInstanceState != null) {
            // Stays true until onResume has put the stop names back into the fields.
            restoringSuggestions = true;
            isViaChecked = savedInstanceState.getBoolean("viaCheckBox");

            isTimePicked = savedInstanceState.getBoolean("pickedTime");
            isDatePicked = savedInstanceState.getBoolean("pickedDate");

            selectedTime = savedInstanceState.getString("selectedTime");
            selectedDate = savedInstanceState.getString("selectedDate");
            routeNumbersText = savedInstanceState.getString("routeNumbersText");
            maxWalkingDistance = savedInstanceState.getInt("maxWalkingDistance");
            selectedDateText = savedInstanceState.getString("selectedDateText");
            numberOfTransfers = savedInstanceState.getInt("numberOfTransfers");
            extraTransferTime = savedInstanceState.getString("extraTransferTime");
            extraTransferTimeText = savedInstanceState.getString("extraTransferTimeText");
            findStopOnResult = savedInstanceState.getString("findStopOnMapResult");

            isFromSelected = savedInstanceState.getBoolean("isFromSelected");
            isToSelected = savedInstanceState.getBoolean("isToSelected");
            isViaSelected = savedInstanceState.getBoolean("isViaSelected");
        } else {
            // The fresh origin is the "my location" placeholder with no location. Its coordinate
            // is set only when a search runs, through prepareStopLocation.
            Suggestion myLocationSuggestion = new Suggestion();
            myLocationSuggestion.name = getString(R.string.dialog_find_stop_my_location);
            myLocationSuggestion.type = STOP_TYPE_MY_LOCATION;
            myLocationSuggestion.location = null;
            mFromSuggestion = myLocationSuggestion;
            extraTransferTime = getResources().getStringArray(R.array.extra_transfer_time_arr)[0];
            extraTransferTimeText = getResources().getStringArray(R.array.extra_transfer_time_text_arr)[0];
        }
        
        View v = inflater.inflate(R.layout.fragment_journey_search, container, false);

        savedPage = sharedPreferences.getInt("journey_search_page", 2);
        // The pager pages are addressed by index 0 to 3 in refreshPageResults, so their order in
        // SuggestionPagerAdapter matters there.
        pagerAdapter = new SuggestionPagerAdapter(getChildFragmentManager(), false);
        pager = v.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(savedPage);
        pager.addOnPageChangeListener(pageChangeListener);
        
        CirclePageIndicator indicator = v.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        /// Departure
        ProgressBar departureProgressBar = v.findViewById(R.id.departureProgressBar);

        departureEditText = v.findViewById(R.id.departureEditText);
        // A threshold of 1 lets suggestions appear after one typed character. All three stop
        // fields share the same listener instances.
        departureEditText.setThreshold(1);
        departureEditText.setAdapter(new JourneySearchAdapter(this, getActivity()));
        departureEditText.setOnItemClickListener(itemClickListener);
        departureEditText.addTextChangedListener(textChangeWatcher);
        departureEditText.setOnEditorActionListener(editorActionListener);
        departureClearImageButton = v.findViewById(R.id.departureClearImageButton);
        departureClearImageButton.setOnClickListener(clickListener);
        fromLocationButton = v.findViewById(R.id.fromLocationButton);
        fromLocationButton.setOnClickListener(locationClickListener);

        /// Arrival
        ProgressBar arrivalProgressBar = v.findViewById(R.id.arrivalProgressBar);

        arrivalEditText = v.findViewById(R.id.arrivalEditText);
        arrivalEditText.setThreshold(1);
        arrivalEditText.setAdapter(new JourneySearchAdapter(this, getActivity()));
        arrivalEditText.setOnItemClickListener(itemClickListener);
        arrivalEditText.addTextChangedListener(textChangeWatcher);
        arrivalEditText.setOnEditorActionListener(editorActionListener);
        arrivalClearImageButton = v.findViewById(R.id.arrivalClearImageButton);
        arrivalClearImageButton.setOnClickListener(clickListener);
        toLocationButton = v.findViewById(R.id.toLocationButton);
        toLocationButton.setOnClickListener(locationClickListener);

        /// Via
        ProgressBar viaProgressBar = v.findViewById(R.id.viaProgressBar);

        viaEditText = v.findViewById(R.id.viaEditText);
        viaEditText.setThreshold(1);
        viaEditText.setAdapter(new JourneySearchAdapter(this, getActivity()));
        viaEditText.setOnItemClickListener(itemClickListener);
        viaEditText.addTextChangedListener(textChangeWatcher);
        viaEditText.setOnEditorActionListener(editorActionListener);
        viaClearImageButton = v.findViewById(R.id.viaClearImageButton);
        viaClearImageButton.setOnClickListener(clickListener);

        viaLayout = v.findViewById(R.id.viaLayout);
        viaLocationButton = v.findViewById(R.id.viaLocationButton);
        viaLocationButton.setOnClickListener(locationClickListener);

        // The call given true clears the other two flags and takes focus, and the false calls only
        // clear focus. With a saved isToSelected of true, for example, the arrival field ends up
        // focused.
        setFromSelected(isFromSelected);
        setToSelected(isToSelected);
        setViaSelected(isViaSelected);

        searchButton = v.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(clickListener);

        String time = "";
        String date = "";

        // The time and date shown default to the current Stockholm time unless the user picked
        // them. If formatting throws, both stay empty strings.
        try {
            Calendar now = CommonUtils.getStockholmNow();

            time = selectedTime != null ? selectedTime : CommonUtils.formatTime(now.getTime());
            // The date label shows selectedDateText in year-month-day form, not the day.month.year
            // selectedDate sent with the query.
            date = selectedDateText != null ? selectedDateText : CommonUtils.formatDate(now.getTime());
        } catch (Exception e) {
            // Keep the fields that could not be formatted empty
        }

        timeTextView = v.findViewById(R.id.timeTextView);
        timeTextView.setText(time);
        timeTextView.setOnClickListener(clickListener);

        dateTextView = v.findViewById(R.id.dateTextView);
        dateTextView.setText(date);
        dateTextView.setOnClickListener(clickListener);

        departureRadioButton = v.findViewById(R.id.departureRadioButton);

        viaCheckBox = v.findViewById(R.id.viaCheckBox);
        viaCheckBox.setChecked(isViaChecked);
        viaCheckBox.setOnClickListener(clickListener);

        // The via row is made visible only when a restored state had it checked. Otherwise it
        // keeps its layout default until updateViaVisibility runs.
        if (viaCheckBox.isChecked()) {
            viaLayout.setVisibility(View.VISIBLE);
            viaLocationButton.setVisibility(View.VISIBLE);
        }

        busCheckBox = v.findViewById(R.id.busCheckBox);

        metroCheckBox = v.findViewById(R.id.metroCheckBox);
        trainCheckBox = v.findViewById(R.id.trainCheckBox);
        tramCheckBox = v.findViewById(R.id.tramCheckBox);
        ferryCheckBox = v.findViewById(R.id.ferryCheckBox);

        dontUseRouteRadioButton = v.findViewById(R.id.dontUseRouteRadioButton);

        routeNumbersTextView = v.findViewById(R.id.routeNumbersTextView);
        routeNumbersTextView.setOnClickListener(clickListener);
        routeNumbersTextView.setText(routeNumbersText);

        selectWalkDistanceTextView = v.findViewById(R.id.selectWalkDistenceTextView);
        selectWalkDistanceTextView.setOnClickListener(clickListener);

        walkingAlternativesCheckBox = v.findViewById(R.id.walkingAlternativesCheckBox);

        selectNoTransfersTextView = v.findViewById(R.id.selectNoTransfersTextView);
        selectNoTransfersTextView.setOnClickListener(clickListener);


        normalTransferTimeRadioButton = v.findViewById(R.id.normalTransferTimeRadioButton);
        normalTransferTimeRadioButton.setOnClickListener(clickListener);

        shortTransferTimeRadioButton = v.findViewById(R.id.shortTransferTimeRadioButton);
        shortTransferTimeRadioButton.setOnClickListener(clickListener);
        extraTransferTimeRadioButton = v.findViewById(R.id.extraTransferTimeRadioButton);
        extraTransferTimeRadioButton.setOnClickListener(clickListener);
        addExtraTransferMinutesTextView = v.findViewById(R.id.addExtraTransferMinutesTextView);

        selectExtraTransferMinutesTextView = v.findViewById(R.id.selectExtraTransferMinutesTextView);
        selectExtraTransferMinutesTextView.setOnClickListener(clickListener);

        selectExtraTransferMinutesTextView.setText(extraTransferTimeText);

        View optionsContentLayout = v.findViewById(R.id.optionContent);
        ToggleButton optionsToggleButton = v.findViewById(R.id.optionsToggleButton);
        optionsToggleButton.setOnCheckedChangeListener(new JourneyCheckedListener(this, optionsContentLayout));

        nearbySearchDepartureButton = v.findViewById(R.id.nearbySearchDepartureButton);
        nearbySearchDepartureButton.setOnClickListener(nearbyClickListener);
        // The nearby-departure button stays hidden until onNearbyResult finds a stop.
        nearbySearchDepartureButton.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();

        JourneySearchActivity parent = (JourneySearchActivity) listener;
        
        // This runs before searchButton.requestFocus below, so the pick lands in whichever field
        // had focus before the pause.
        Suggestion suggestion = parent.selectedLocation;
        parent.selectedLocation = null;

        if (suggestion != null)
            applySuggestionToFocusedField(suggestion);

        ((JourneySearchAdapter) departureEditText.getAdapter()).refresh();
        ((JourneySearchAdapter) viaEditText.getAdapter()).refresh();
        ((JourneySearchAdapter) arrivalEditText.getAdapter()).refresh();

        // Restore the selected stops in the text fields
        if (mFromSuggestion != null) {
            // suppressActive is raised on each adapter before the fragment sets the text itself.
            // The field shows getId() of the stop.
            restoringSuggestions = true;
            ((JourneySearchAdapter) departureEditText.getAdapter()).suppressActive = true;
            departureEditText.setText(mFromSuggestion.getId(), TextView.BufferType.EDITABLE);
        }

        if (mViaSuggestion != null) {
            restoringSuggestions = true;
            ((JourneySearchAdapter) viaEditText.getAdapter()).suppressActive = true;
            viaEditText.setText(mViaSuggestion.getId(), TextView.BufferType.EDITABLE);
        }

        if (mToSuggestion != null) {
            restoringSuggestions = true;
            ((JourneySearchAdapter) arrivalEditText.getAdapter()).suppressActive = true;
            arrivalEditText.setText(mToSuggestion.getId(), TextView.BufferType.EDITABLE);
        }

        restoringSuggestions = false;

        // Listen to the query runners again
        journeyQueryRunner.callback = this;
        departureQueryRunner.callback = this;
        nearbyQueryRunner.callback = this;

        // Set listeners again
        departureEditText.setOnItemClickListener(itemClickListener);
        viaEditText.setOnItemClickListener(itemClickListener);
        arrivalEditText.setOnItemClickListener(itemClickListener);

        departureEditText.addTextChangedListener(textChangeWatcher);
        viaEditText.addTextChangedListener(textChangeWatcher);
        arrivalEditText.addTextChangedListener(textChangeWatcher);

        searchButton.requestFocus();

        updateSearchButton();

        // Reloads the cache and forgets the previous nearby stop, so only a stop from a fresh
        // nearby result can be offered.
        nearbyLauncher = TravelHistoryStore.instance.getCache();
        nearbyStop = null;
        nearbySearchDepartureButton.setVisibility(View.INVISIBLE);

        startLocationUpdates();
    }

    @Override
    public final void onPause() {
        locationProvider.locationManager.removeUpdates(locationProvider.locationListener);
        
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("journey_search_page", savedPage);

        editor.apply();

        journeyQueryRunner.callback = null;
        departureQueryRunner.callback = null;
        nearbyQueryRunner.callback = null;

        departureEditText.removeTextChangedListener(textChangeWatcher);
        viaEditText.removeTextChangedListener(textChangeWatcher);
        arrivalEditText.removeTextChangedListener(textChangeWatcher);

        departureEditText.setOnItemClickListener(null);
        viaEditText.setOnItemClickListener(null);
        arrivalEditText.setOnItemClickListener(null);

        super.onPause();
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (launchedActivity) {
            launchedActivity = false;

            JourneySearchActivity parent = (JourneySearchActivity) listener;
            parent.hideWaitScreen();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.switchDirectionsAction) {
            restoringSuggestions = true;

            Stop fromSuggestion = mFromSuggestion;
            Stop toSuggestion = mToSuggestion;

            mFromSuggestion = toSuggestion;
            mToSuggestion = fromSuggestion;

            ((JourneySearchAdapter) departureEditText.getAdapter()).suppressActive = true;
            String fromText = toSuggestion != null ? toSuggestion.toString() : "";
            departureEditText.setText(fromText);

            ((JourneySearchAdapter) arrivalEditText.getAdapter()).suppressActive = true;
            String toText = fromSuggestion != null ? fromSuggestion.toString() : "";
            arrivalEditText.setText(toText);

            restoringSuggestions = false;
            return true;
        }

        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_TIME_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    int hourOfDay = data.getIntExtra("hourOfDay", -1);
                    int minute = data.getIntExtra("minute", -1);

                    if (hourOfDay != -1 && minute != -1) {
                        selectedTime = String.format("%02d:%02d", hourOfDay, minute);
                        timeTextView.setText(selectedTime);
                    }
                }
                break;

            case PICK_DATE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    int year = data.getIntExtra("year", -1);
                    int monthOfYear = data.getIntExtra("monthOfYear", -1);
                    int dayOfMonth = data.getIntExtra("dayOfMonth", -1);

                    if (year != -1 && monthOfYear != -1 && dayOfMonth != -1) {
                        // monthOfYear is zero-based, so index 2 is written as month 03. dayOfMonth
                        // 5 with monthOfYear 2 gives "05.03.yyyy" and "yyyy-03-05".
                        selectedDate = String.format("%02d.%02d.%d", dayOfMonth, monthOfYear + 1, year);
                        selectedDateText = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        dateTextView.setText(selectedDateText);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onJourneyPlannerResult(JourneyPlannerResult result) {
        if (getActivity() == null || getActivity().isFinishing() || getResources() == null)
            return;

        if (pendingJourneyBuilder != null) {
            JourneyBookmark bookmark = pendingJourneyBuilder.toBookmark();
            TravelHistoryStore.instance.addJourney(bookmark);
        }

        JourneySearchActivity activity = (JourneySearchActivity) listener;

        if (result != null && result.journeys != null && !result.journeys.isEmpty()) {
            MapCallbacks.getSecondInstance().data = result;
            MapCallbacks.getSecondInstance().host = pendingJourneyBuilder;
            activity.overridePendingTransition(0, 0);

            Intent intent = new Intent(activity.getApplicationContext(), JourneyActivity.class);
            intent.putExtra("extra_my_result", "");
            intent.putExtra("extra_query_builder", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        } else {
            activity.hideWaitScreen();

            if (result != null && result.errorMessage != null)
                Toast.makeText(activity, result.errorMessage, Toast.LENGTH_SHORT).show();
        }

        // launchedActivity is set even on failure, so onStop may hide the wait screen a second
        // time.
        pendingJourneyBuilder = null;
        launchedActivity = true;
    }

    @Override
    public final void onDepartureResult(DepartureResult result) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        JourneySearchActivity activity = (JourneySearchActivity) listener;
        MapCallbacks.getFirstInstance().data = nearbyStop;
        MapCallbacks.getFirstInstance().host = result;
        activity.overridePendingTransition(0, 0);

        Intent intent = new Intent(activity.getApplicationContext(), DepartureActivity.class);
        intent.putExtra("extra_my_filter", 62);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        launchedActivity = true;
    }

    @Override
    public final void onNearbyResult(NearbyResult result) {
        if (getActivity() == null || getActivity().isFinishing() || nearbyLauncher == null || result == null)
            return;

        ArrayList<Nearby> nearbyList = result.nearbyItems;

        if (nearbyList != null && !nearbyList.isEmpty()) {
            for (Nearby nearby : nearbyList) {
                if (nearbyLauncher.isBookmarked(nearby)) {
                    nearbySearchDepartureButton.setVisibility(View.VISIBLE);
                    nearbyStop = (Stop) nearby;
                    return;
                }
            }

            // No matching stop nearby, fall back to the first one
            nearbyStop = (Stop) nearbyList.get(0);
            nearbySearchDepartureButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onProgress(int queryType) {
        onQueryStarted(queryType);
    }

    /**
     * Only journey and departure queries (types 3 and 6) show the searching wait screen, so nearby
     * queries run without it.
     */
    public final void onQueryStarted(int queryType) {
        if (getActivity() == null || getActivity().isFinishing() || getResources() == null)
            return;

        if (queryType == QUERY_TYPE_JOURNEY || queryType == QUERY_TYPE_DEPARTURE) {
            ((JourneySearchActivity) listener).onQueryChanged(getString(R.string.wait_screen_searching));
            launchedActivity = false;
        }
    }

    @Override
    public final void onError(int queryType, String resultMessage) {
        if (getActivity() == null || getActivity().isFinishing() || getResources() == null)
            return;

        try {
            if (queryType == QUERY_TYPE_JOURNEY && !queryRetried && pendingJourneyBuilder != null) {
                queryRetried = true;

                Toast.makeText(getActivity(), "!", Toast.LENGTH_SHORT).show();

                Query query = pendingJourneyBuilder.buildQuery(getActivity(), queryRetried);
                journeyQueryRunner.execute(query);
            } else if (queryType == QUERY_TYPE_DEPARTURE && !departureRetried) {
                departureRetried = true;
                searchDeparture(nearbyStop, true);
            } else {
                if (resultMessage != null) {
                    try {
                        Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "onError 1. Msg: " + e.getMessage());
                    }
                }

                ((JourneySearchActivity) listener).hideWaitScreen();
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "onError 2. Msg: " + e.getMessage());
        }
    }

    /**
     * The three setters keep the selection exclusive. A call with true clears the other two by
     * calling them with false, and a call with false never calls back, so the recursion stops
     * after one level.
     */
    public final void setFromSelected(boolean selected) {
        isFromSelected = selected;

        if (selected) {
            setToSelected(false);
            setViaSelected(false);

            departureEditText.requestFocus();
        } else {
            departureEditText.clearFocus();
        }
    }

    public final void setToSelected(boolean selected) {
        isToSelected = selected;

        if (selected) {
            setFromSelected(false);
            setViaSelected(false);

            arrivalEditText.requestFocus();
        } else {
            arrivalEditText.clearFocus();
        }
    }

    public final void setViaSelected(boolean selected) {
        isViaSelected = selected;

        if (selected) {
            setFromSelected(false);
            setToSelected(false);

            viaEditText.requestFocus();
        } else {
            viaEditText.clearFocus();
        }
    }

    /**
     * Returns false for null. Any stop that is not "my location" passes unchanged. A "my location"
     * stop fails, with a permission request or a toast, when permission is missing, location is
     * off, or there is no last location. Otherwise its coordinate is written into the stop object
     * itself.
     */
    public final boolean prepareStopLocation(Stop stop) {
        if (stop == null)
            return false;

        if (stop.getType() == STOP_TYPE_MY_LOCATION) {
            if (!locationProvider.hasPermission()) {
                requestLocationPermission();
                return false;
            }

            if (!LocationProvider.isLocationEnabled(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.general_text_enable_location), Toast.LENGTH_SHORT).show();
                return false;
            }

            Location location = locationProvider.getLastLocation();
            if (location == null) {
                Toast.makeText(getActivity(), getString(R.string.general_text_no_location), Toast.LENGTH_SHORT).show();
                return false;
            }

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            stop.setCoordinate(latLng);
        }

        return true;
    }

    /**
     * Needs both origin and destination. It fills a builder from the stops, the via stop (only
     * when the box is checked), time, date, modes, route filter, walking and transfer options. It
     * sends the query and records the stops in history. It returns false, with nothing sent, as
     * soon as any stop's location cannot be prepared.
     */
    public final boolean searchJourney() {
        if (mFromSuggestion == null || mToSuggestion == null)
            return false;

        String language = ((CommuteApplication) getActivity().getApplication()).language;
        // Any app language other than "sv" falls back to "en".
        String languageCode = "sv";

        if (!"sv".equals(language))
            languageCode = "en";

        JourneyPlannerQueryBuilder builder = new JourneyPlannerQueryBuilder();

        if (!prepareStopLocation(mFromSuggestion))
            return false;

        builder.originName = mFromSuggestion.getId();
        builder.originId = mFromSuggestion.getName();
        builder.originCoord = mFromSuggestion.getCoordinate();
        builder.originType = mFromSuggestion.getType();

        if (!prepareStopLocation(mToSuggestion))
            return false;

        builder.destName = mToSuggestion.getId();
        builder.destId = mToSuggestion.getName();
        builder.destCoord = mToSuggestion.getCoordinate();
        builder.destType = mToSuggestion.getType();

        if (mViaSuggestion != null && isViaChecked) {
            if (!prepareStopLocation(mViaSuggestion))
                return false;

            builder.viaName = mViaSuggestion.getId();
            builder.viaId = mViaSuggestion.getName();
            builder.viaCoord = mViaSuggestion.getCoordinate();
            builder.viaType = mViaSuggestion.getType();
        }

        builder.departureSearch = departureRadioButton.isChecked();
        builder.travelDate = selectedDate;
        builder.travelTime = selectedTime;

        // Each checked mode adds its own bit value, and the values are summed. For example, train
        // and bus alone give 8 + 2 = 10, and no checked modes give 0.
        builder.productFlags = (trainCheckBox.isChecked() ? 8 : 0) +
                    (metroCheckBox.isChecked() ? 4 : 0) +
                    (tramCheckBox.isChecked() ? 16 : 0) +
                    (busCheckBox.isChecked() ? 2 : 0) +
                    (ferryCheckBox.isChecked() ? 32 : 0);

        builder.language = languageCode;

        // The route numbers are sent as an exclusion list or an inclusion list depending on the
        // radio button. An empty or null text sets neither.
        if (dontUseRouteRadioButton.isChecked()) {
            if (routeNumbersText != null && !routeNumbersText.isEmpty()) {
                builder.lineExclude = routeNumbersText;
                builder.lineInclude = null;
            }
        } else {
            if (routeNumbersText != null && !routeNumbersText.isEmpty()) {
                builder.lineInclude = routeNumbersText;
                builder.lineExclude = null;
            }
        }

        builder.walkOnly = walkingAlternativesCheckBox.isChecked();
        builder.maxWalkDistance = maxWalkingDistance;
        builder.numChanges = numberOfTransfers;

        // A short transfer time takes precedence over an extra transfer time. The normal option
        // sets neither field.
        if (shortTransferTimeRadioButton.isChecked())
            builder.shortTransferTime = true;
        else if (extraTransferTimeRadioButton.isChecked())
            builder.extraTransferTime = extraTransferTime;

        Query query = builder.buildQuery(getActivity(), queryRetried);
        // The builder is stored here for onError's retry and for the history entry in
        // onJourneyPlannerResult.
        pendingJourneyBuilder = builder;
        journeyQueryRunner.execute(query);

        TravelHistoryStore store = TravelHistoryStore.instance;
        store.addStop(mToSuggestion);

        // The via stop is recorded whenever it is set, even if the via box is unchecked and it was
        // left out of the query.
        if (mViaSuggestion != null)
            store.addStop(mViaSuggestion);

        store.addStop(mFromSuggestion);

        hideKeyboard();

        return true;
    }

    /**
     * A null stop does nothing. Otherwise the stop is recorded in history and its getId() and
     * getName() become the filter and site id of a departure query. repeat is true only for the
     * retry from onError.
     */
    public final void searchDeparture(Stop stop, boolean repeat) {
        if (stop != null) {
            TravelHistoryStore store = TravelHistoryStore.instance;
            store.addStop(stop);

            DepartureQueryBuilder builder = new DepartureQueryBuilder();
            builder.stopFilter = stop.getId();
            builder.setSiteId(stop.getName());

            Query query = builder.selectQuery(getActivity(), repeat);

            departureQueryRunner.execute(query);
            hideKeyboard();
        }
    }

    /**
     * Runs a saved journey bookmark. Location preparation happens only when permission is already
     * granted, so this path never prompts. Without permission, the query is built from the
     * bookmark as stored. All three stops are recorded, including a null via.
     */
    public final boolean searchBookmark(JourneyBookmark bookmark) {
        if (locationProvider.hasPermission()) {
            if (!prepareStopLocation(bookmark.originStop))
                return false;
            else if (bookmark.viaStop != null && !prepareStopLocation(bookmark.viaStop))
                return false;
            else if (!prepareStopLocation(bookmark.destinationStop))
                return false;
        }

        JourneyPlannerQueryBuilder builder = JourneyPlannerQueryBuilder.fromBookmark(getActivity(), bookmark);
        Query query = builder.buildQuery(getActivity(), false);

        pendingJourneyBuilder = builder;
        journeyQueryRunner.execute(query);

        TravelHistoryStore store = TravelHistoryStore.instance;
        store.addStop(bookmark.destinationStop);
        store.addStop(bookmark.viaStop);
        store.addStop(bookmark.originStop);

        hideKeyboard();
        return true;
    }

    /**
     * Does nothing without permission. Otherwise it points the provider at locationCallback and
     * starts updates with the value 1000.
     */
    public final void startLocationUpdates() {
        if (locationProvider.hasPermission()) {
            boolean enableUpdateListener = locationProvider.updatesEnabled;

            locationProvider.listener = locationCallback;
            locationProvider.startUpdates(1000L);
        }
    }

    /**
     * Shows or fully hides (GONE) the via row to match the checkbox and copies the checkbox state
     * into isViaChecked. It updates the search button because the via requirement depends on that
     * flag.
     */
    public final void updateViaVisibility() {
        int visibility = viaCheckBox.isChecked() ? View.VISIBLE : View.GONE;

        viaLayout.setVisibility(visibility);
        viaLocationButton.setVisibility(visibility);

        isViaChecked = viaCheckBox.isChecked();
        viaEditText.requestFocus();
        updateSearchButton();
    }

    public final void refreshSuggestions() {
        restoringSuggestions = false;
        updateSearchButton();
    }

    /**
     * The button is enabled only for distinct, non-null origin and destination stops, plus a via
     * stop when via is checked. For example, from = to gives disabled, and via checked with no via
     * stop gives disabled.
     */
    public final void updateSearchButton() {
        boolean hasValidStops = mFromSuggestion != null &&
                                mToSuggestion != null &&
                                !mFromSuggestion.equals(mToSuggestion) &&
                                (!isViaChecked || (isViaChecked && mViaSuggestion != null));

        searchButton.setEnabled(hasValidStops);
    }

    /**
     * Looks up one address for the coordinate and keeps its first line up to the last comma, so
     * "A, B, C" becomes "A, B". Any exception, such as no result or a geocoder failure, is logged
     * and the unknown-address text is returned.
     */
    public static String resolveAddress(JourneySearchFragment parent, LatLng location) {
        String address = parent.getResources().getString(R.string.general_text_unknown_address);

        try {
            Geocoder gcd = new Geocoder(parent.getActivity());
            List<Address> addresses = gcd.getFromLocation(location.latitude,
                                                          location.longitude, 1);

            address = addresses.get(0).getAddressLine(0);
            int locationIndex = address.lastIndexOf(',');

            if (locationIndex != -1)
                address = address.substring(0, locationIndex).trim();

        } catch (Exception e) {
            Log.e("Journey Search", e.getMessage());
        }

        return address;
    }

    /**
     * Refreshes each pager page by index: 0 nearby, 1 history, 2 departure bookmarks, 3 journey
     * bookmarks. Page 3 reloads its list only when favoritesChanged is true; otherwise only its
     * selection cache is swapped. The stop-field adapters are refreshed last.
     */
    public final void refreshPageResults(boolean favoritesChanged) {
        nearbyLauncher = TravelHistoryStore.instance.getCache();
        nearbyStop = null;

        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment != null && fragment instanceof NearbyStopFragment)
            ((NearbyStopFragment) fragment).refreshNearbyResults();

        fragment = pagerAdapter.getItem(1);
        if (fragment != null && fragment instanceof PageSuggestionHistoryFragment) {
            PageSuggestionHistoryFragment historyFragment = (PageSuggestionHistoryFragment) fragment;
            if (historyFragment.adapter != null) {
                historyFragment.adapter.favoriteChecker = TravelHistoryStore.instance.getCache();
                historyFragment.adapter.notifyDataSetChanged();
            }
        }

        fragment = pagerAdapter.getItem(2);
        if (fragment != null && fragment instanceof StopListFragment) {
            StopListFragment stopPageFragment = (StopListFragment) fragment;
            if (stopPageFragment.adapter != null) {
                stopPageFragment.adapter.setItems(StopListFragment.stops(TravelHistoryStore.instance.loadDepartureBookmarks()));
                stopPageFragment.adapter.notifyDataSetChanged();
            }
        }

        fragment = pagerAdapter.getItem(3);
        if (fragment != null && fragment instanceof JourneyBookmarkFragment) {
            JourneyBookmarkFragment journeyBookmarkFragment = (JourneyBookmarkFragment) fragment;
            if (journeyBookmarkFragment.adapter != null) {
                if (favoritesChanged) {
                    List<JourneyBookmark> bookmarkList = TravelHistoryStore.instance.loadJourneyBookmarks();
                    if (bookmarkList != null) {
                        journeyBookmarkFragment.adapter.selection = TravelHistoryStore.instance.getCache();
                        journeyBookmarkFragment.adapter.bookmarks = new ArrayList<>(bookmarkList);
                        journeyBookmarkFragment.adapter.notifyDataSetChanged();
                    }
                } else {
                    journeyBookmarkFragment.adapter.selection = TravelHistoryStore.instance.getCache();
                }
            }
        }

        ((JourneySearchAdapter) departureEditText.getAdapter()).refresh();
        ((JourneySearchAdapter) viaEditText.getAdapter()).refresh();
        ((JourneySearchAdapter) arrivalEditText.getAdapter()).refresh();
    }

    /**
     * Selecting the origin field first moves focus there before its text is set. The stop is
     * assigned after the text, and the button is then re-checked.
     */
    public final void setFromSuggestion(Stop suggestion) {
        if (suggestion == null)
            return;

        String name = suggestion.getId();

        ((JourneySearchAdapter) departureEditText.getAdapter()).suppressActive = true;
        setFromSelected(true);
        departureEditText.setText(name);
        mFromSuggestion = suggestion;

        updateSearchButton();
    }

    /**
     * The target field is chosen by which one has focus, checked in the order origin, arrival,
     * via. If none is focused, the stop is dropped and only the button is re-checked.
     */
    public final void applySuggestionToFocusedField(Stop suggestion) {
        if (suggestion == null)
            return;
        
        String name = suggestion.getId();

        if (departureEditText.isFocused()) {
            ((JourneySearchAdapter) departureEditText.getAdapter()).suppressActive = true;
            departureEditText.setText(name);
            mFromSuggestion = suggestion;
        } else if (arrivalEditText.isFocused()) {
            ((JourneySearchAdapter) arrivalEditText.getAdapter()).suppressActive = true;
            arrivalEditText.setText(name);
            mToSuggestion = suggestion;
        } else if (viaEditText.isFocused()) {
            ((JourneySearchAdapter) viaEditText.getAdapter()).suppressActive = true;
            viaEditText.setText(name);
            mViaSuggestion = suggestion;
        }
        
        updateSearchButton();
    }

    public final void setToSuggestion(Stop suggestion) {
        if (suggestion == null)
            return;

        String name = suggestion.getId();

        ((JourneySearchAdapter) arrivalEditText.getAdapter()).suppressActive = true;
        setToSelected(true);
        arrivalEditText.setText(name);
        mToSuggestion = suggestion;

        updateSearchButton();
    }

    public final void setViaSuggestion(Stop suggestion) {
        if (suggestion == null)
            return;

        String name = suggestion.getId();

        ((JourneySearchAdapter) viaEditText.getAdapter()).suppressActive = true;
        // The via box is checked and the row shown before the field is selected and filled, so the
        // via stop counts in updateSearchButton.
        viaCheckBox.setChecked(true);
        updateViaVisibility();
        setViaSelected(true);
        viaEditText.setText(name);
        mViaSuggestion = suggestion;

        updateSearchButton();
    }

    /**
     * When a rationale should be shown, a long snackbar offers an action through
     * ActionClickListener; without a view, nothing happens. Otherwise the system dialog is
     * requested and its answer arrives in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        if (PermissionHelper.shouldShowPermissionRationale(locationProvider.activity)) {
            String locationPermissionText = getString(R.string.locationPermission);
            String locationPermissionActionText = getString(R.string.locationPermissionAction);

            View view = getView();
            if (view == null)
                return;

            Snackbar snackbar = Snackbar.make(view, locationPermissionText, Snackbar.LENGTH_LONG);
            snackbar.setAction(locationPermissionActionText, new ActionClickListener(1, this));
            snackbar.show();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        // Any view's token identifies the same window, so the departure field's token hides the
        // keyboard whichever field opened it.
        imm.hideSoftInputFromWindow(departureEditText.getWindowToken(), 0);
    }
}
