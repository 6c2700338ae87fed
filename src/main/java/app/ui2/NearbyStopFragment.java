/*
 * Lists the stops near the device's location and offers per-stop actions on a long press. onCreate
 * builds the query loader, axis helper and location provider, and onCreateView builds the list and
 * its click handling. onResume points the callbacks back at this fragment and either starts
 * location updates or shows the permission prompt, and onPause undoes those hooks. Results come
 * back through onNearbyResult, onError and onProgress, and a downloaded station map through
 * onFileDownloaded. showSuggestionOptions and onNearbyResult share the adapter's monitor and its
 * loading flag, so a result cannot replace rows while a row is being resolved.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.common.LocationProvider;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.db.BookmarkCache;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import app.layout.AxisHelper;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;
import app.ui.DividerItemDecoration;
import app.ui.NearbyAdapter;
import app.ui.RecyclerItemClickSupport;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.DepartureSearchActivity;
import com.jaldarel.stockholmcommute.Nearby;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

/**
 * Host calls go through listener, which is non-null only between onAttach and onDetach. Each
 * result callback first checks getActivity(), which returns null once the fragment is detached,
 * before it touches the views or listener.
 */
public class NearbyStopFragment extends BaseFragment implements nearby.NearbyCallback, QueryResultListener {
    public static final int DEFAULT_MODE = 0;

    public RecyclerView nearbyRecyclerView;
    public NearbyAdapter nearbyAdapter;
    /**
     * Fixed at attach time from the host's type. In showSuggestionOptions it selects the
     * departure-search action set instead of the journey-planner set.
     */
    public boolean isDepartureSearch;
    public TextView nearbyStatusView;
    public RelativeLayout locationRequiredLayout;
    /**
     * Created in onCreateView but added to the list only in onResume and removed in onPause, so it
     * is active only while the fragment is resumed.
     */
    public RecyclerTouchListener scrollListener;
    public InputMethodManager inputMethodManager;

    public StationQueryLoader locationTracker;
    /**
     * Set back to null on every onResume.
     */
    public LatLng pendingLocation;
    /**
     * onNearbyResult copies these coordinates into the adapter's Location without a null check, so
     * this must be set before the first result arrives.
     */
    public LatLng lastLocation;
    public long lastUpdateTime;
    public StopListener listener;
    public LocationProvider locationProvider;
    /**
     * Built with 3 in onCreate. Its callback points at this fragment only while resumed: onPause
     * sets it to null and onResume restores it.
     */
    public AxisHelper locationListenerHolder;
    /**
     * Holds the adapter's banner subscription. It is cleared in onDestroyView, when the views that
     * subscription feeds go away.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created once and installed as the location provider's listener each time updates start, in
     * onResume or after a granted permission. onPause removes it.
     */
    public final com.jaldarel.stockholmcommute.MapCallbacks locationCallback = new com.jaldarel.stockholmcommute.MapCallbacks(this);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that is not a StopListener fails here, and the ClassCastException is rethrown
            // with the context in its message.
            listener = (StopListener) context;
            isDepartureSearch = listener instanceof DepartureSearchActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PageSuggestionHistoryFragment.Listener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both listeners are set here and set again in onResume. onPause clears them, so after a
        // pause nothing reaches this fragment until it resumes.
        locationListenerHolder = new AxisHelper(3);
        locationListenerHolder.callback = this;
        locationTracker = new StationQueryLoader(getActivity());
        locationTracker.listener = this;
        locationProvider = new LocationProvider(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_nearby_stop, container, false);

        locationRequiredLayout = view.findViewById(R.id.locationRequiredLayout);
        nearbyStatusView = view.findViewById(R.id.nearbySearchTextView);

        // This only picks the first status text: the searching text when location is on, otherwise
        // a prompt to enable location.
        boolean locationEnabled = LocationProvider.isLocationEnabled(getActivity());
        String statusText = locationEnabled ? getResources().getString(R.string.suggestion_nearby_searching) : getResources().getString(R.string.general_text_enable_location);
        nearbyStatusView.setText(statusText);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        nearbyAdapter = new NearbyAdapter();
        nearbyAdapter.headerLayoutId = R.layout.list_nearby_header;

        // The subscription's Disposable goes into disposables so that onDestroyView can end it.
        Disposable disposable = nearbyAdapter.bannerChecker.subscribe(new StopRowListener(this));
        disposables.add(disposable);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        nearbyRecyclerView = view.findViewById(R.id.nearbyRecyclerView);
        nearbyRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        nearbyRecyclerView.setLayoutManager(layoutManager);
        nearbyRecyclerView.setAdapter(nearbyAdapter);

        RecyclerItemClickSupport support = RecyclerItemClickSupport.attach(nearbyRecyclerView);

        // Click, long click and touch each get their own StopRowListener bound to this fragment,
        // in addition to the one on the banner stream above.
        support.itemClickListener = new StopRowListener(this);
        support.itemLongClickListener = new StopRowListener(this);
        support.touchCallback = new StopRowListener(this);
        scrollListener = new RecyclerTouchListener(this, getActivity(), nearbyRecyclerView);

        return view;
    }

    @Override
    public final void onDestroyView() {
        // The subscription ends before the click support is removed from the list and before the
        // base class tears down the view.
        disposables.clear();
        RecyclerItemClickSupport.detach(nearbyRecyclerView);
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public final void onPause() {
        // Each hook set in onResume is undone here. The loaders lose this fragment as listener,
        // location updates stop, the provider's listener is cleared, and the touch listener leaves
        // the list.
        locationListenerHolder.callback = null;
        locationTracker.listener = null;
        locationProvider.locationManager.removeUpdates(locationProvider.locationListener);
        locationProvider.listener = null;
        nearbyRecyclerView.removeOnItemTouchListener(scrollListener);
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // location permission request
            case 4:
                // An interrupted permission request delivers empty arrays, hence the length check.
                // hasPermission is also checked before the same start path as onResume runs.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && locationProvider.hasPermission()) {
                    locationRequiredLayout.setVisibility(View.GONE);
                    nearbyStatusView.setVisibility(View.VISIBLE);
                    locationProvider.listener = locationCallback;
                    locationProvider.startUpdates(5 * 1000);
                }
                break;

            default:
                Toast.makeText(getActivity(), "Permission request code " + requestCode, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        locationListenerHolder.callback = this;
        locationTracker.listener = this;
        nearbyRecyclerView.addOnItemTouchListener(scrollListener);
        // The bookmark cache is fetched again on each resume, so rows use the cache as it stands
        // now.
        nearbyAdapter.cache = TravelHistoryStore.instance.getCache();

        pendingLocation = null;

        // Without permission, the prompt replaces the status text and its button gets a click
        // handler. Updates then start from onRequestPermissionsResult once request code 4 is
        // granted.
        if (locationProvider.hasPermission()) {
            locationRequiredLayout.setVisibility(View.GONE);
            nearbyStatusView.setVisibility(View.VISIBLE);
            locationProvider.listener = locationCallback;
            locationProvider.startUpdates(5 * 1000);

        } else {
            locationRequiredLayout.setVisibility(View.VISIBLE);
            nearbyStatusView.setVisibility(View.GONE);
            Button button = locationRequiredLayout.findViewById(R.id.locationRequiredButton);
            button.setOnClickListener(new LocationRequiredClickListener(this, 0));
        }

    }

    /**
     * Resolves the long-pressed row to a Nearby and opens an options dialog for it. Returns false,
     * with no dialog, when the view has no adapter position, is the header row, or maps to no
     * stop. Each of those paths calls resetLoading first, while on success loading is still set
     * when the method returns.
     */
    public final boolean showSuggestionOptions(View view) {
        Nearby nearby;

        // This is the same monitor that onNearbyResult holds, so the adapter's items cannot be
        // swapped between reading the position and fetching the stop.
        synchronized (this.nearbyAdapter) {
            nearbyAdapter.loading.set(true);
            int position = nearbyRecyclerView.getChildAdapterPosition(view);

            // -1 is RecyclerView.NO_POSITION, which is returned for a view not currently bound to
            // an adapter position.
            if (position == -1) {
                nearbyAdapter.resetLoading();
                return false;
            }

            // with a header the first row is not a stop
            if ((nearbyAdapter.headerLayoutId == null ? position : position - 1) < 0) {
                nearbyAdapter.resetLoading();
                return false;
            }

            // The raw adapter position is passed here, not the header-adjusted one.
            nearby = nearbyAdapter.getNearby(position);

            if (nearby == null) {
                nearbyAdapter.resetLoading();
                return false;
            }
        }

        int[] icons = null;
        String[] actions = null;

        // In departure search, the map actions are offered, plus add-favorite unless
        // cache.isBookmarked(nearby) is true. Elsewhere, the journey planner from, via, to and travel-to
        // actions follow. The station map action appears only when the name is a key in
        // StationRegistry.stations. The icons array must match the actions array in length and
        // order.
        if (isDepartureSearch) {
            BookmarkCache cache = TravelHistoryStore.instance.getCache();

            boolean hasSubStations = StationRegistry.stations.containsKey(nearby.name);

            // For example, a bookmarked stop that is a registry key gets three entries (station
            // map, map and street view), and an unbookmarked one gets four, with add-favorite
            // first.
            if (hasSubStations) {
                if (cache.isBookmarked(nearby)) {
                    actions = new String[]{getString(R.string.suggestion_history_action_station_map),
                            getString(R.string.suggestion_history_action_show_on_map),
                            getString(R.string.suggestion_history_action_street_view)};

                    icons = new int[]{R.drawable.ic_station_map_grey600_24dp,
                            R.drawable.ic_map_grey600_24dp,
                            R.drawable.ic_street_view_grey600_24dp};
                } else {
                    actions = new String[]{getString(R.string.suggestion_bookmark_action_add_favorite),
                            getString(R.string.suggestion_history_action_station_map),
                            getString(R.string.suggestion_history_action_show_on_map),
                            getString(R.string.suggestion_history_action_street_view)};

                    icons = new int[]{R.drawable.ic_star_grey600_24dp,
                            R.drawable.ic_station_map_grey600_24dp,
                            R.drawable.ic_map_grey600_24dp,
                            R.drawable.ic_street_view_grey600_24dp};
                }


            } else {
                if (cache.isBookmarked(nearby)) {
                    actions = new String[]{getString(R.string.suggestion_history_action_show_on_map),
                            getString(R.string.suggestion_history_action_street_view)};

                    icons = new int[]{R.drawable.ic_map_grey600_24dp,
                            R.drawable.ic_street_view_grey600_24dp};
                } else {
                    actions = new String[]{getString(R.string.suggestion_bookmark_action_add_favorite),
                            getString(R.string.suggestion_history_action_show_on_map),
                            getString(R.string.suggestion_history_action_street_view)};

                    icons = new int[]{R.drawable.ic_star_grey600_24dp,
                            R.drawable.ic_map_grey600_24dp,
                            R.drawable.ic_street_view_grey600_24dp};
                }
            }
        } else {
            boolean hasSubStations = StationRegistry.stations.containsKey(nearby.name);

            // Here a registry station gets seven entries and any other stop gets six; the station
            // map action is the only difference.
            if (hasSubStations) {
                actions = new String[]{getString(R.string.suggestion_history_action_station_map),
                        getString(R.string.suggestion_history_action_show_on_map),
                        getString(R.string.suggestion_history_action_street_view),
                        getString(R.string.journey_planner_edit_from),
                        getString(R.string.journey_planner_edit_via),
                        getString(R.string.journey_planner_edit_to),
                        getString(R.string.suggestion_history_action_travel_to)};

                icons = new int[]{R.drawable.ic_station_map_grey600_24dp,
                        R.drawable.ic_map_grey600_24dp,
                        R.drawable.ic_street_view_grey600_24dp,
                        R.drawable.ic_select_text_grey600_24dp,
                        R.drawable.ic_select_text_grey600_24dp,
                        R.drawable.ic_select_text_grey600_24dp,
                        R.drawable.ic_search_grey600_24dp};
            } else {
                actions = new String[]{getString(R.string.suggestion_history_action_show_on_map),
                        getString(R.string.suggestion_history_action_street_view),
                        getString(R.string.journey_planner_edit_from),
                        getString(R.string.journey_planner_edit_via),
                        getString(R.string.journey_planner_edit_to),
                        getString(R.string.suggestion_history_action_travel_to)};

                icons = new int[]{R.drawable.ic_map_grey600_24dp,
                        R.drawable.ic_street_view_grey600_24dp,
                        R.drawable.ic_select_text_grey600_24dp,
                        R.drawable.ic_select_text_grey600_24dp,
                        R.drawable.ic_select_text_grey600_24dp,
                        R.drawable.ic_search_grey600_24dp};
            }
        }

        // The title is the stop's id cut before the first parenthesis and trimmed, so an id such
        // as "Central (North)" gives "Central". An id without a parenthesis is used whole.
        String title = nearby.id;

        int n = title.indexOf("(");

        if (n != -1)
            title = title.substring(0, n).trim();

        String name = title;

        OptionsDialogFragment frag = new OptionsDialogFragment();
        frag.setCancelable(true);
        frag.title = name;
        frag.textResources = actions;
        frag.iconResources = icons;
        // The click listener receives the same actions array, the stop and the dialog itself, with
        // mode 1.
        frag.itemClickListener = new SuggestionOptionClickListener(this, actions, nearby, frag, 1);
        frag.show(getFragmentManager(), "SuggestionOptionDialog");
        return true;
    }

    @Override
    public final void onFileDownloaded(FileDownloadResult result) {
        // A result that arrives after the host is gone or while it is finishing is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null result does nothing. Otherwise the wait screen closes through onClose before the
        // file opens or the no-viewer toast is shown.
        if (result != null) {
            listener.onClose();

            if (!CommonUtils.canOpenPdf(getActivity())) {
                final String noAppText = getString(R.string.general_text_no_pdf_app);
                Toast.makeText(getActivity(), noAppText, Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(result.filePath);
                CommonUtils.openFileWithViewer(getContext(), file);
            }
        }
    }

    /**
     * Does nothing before onCreateView has created the adapter. Otherwise it reloads the bookmark
     * cache and redraws while holding the adapter's monitor.
     */
    public final void refreshNearbyResults() {
        if (nearbyAdapter == null)
            return;

        synchronized (nearbyAdapter) {
            nearbyAdapter.cache = TravelHistoryStore.instance.getCache();

            nearbyAdapter.refreshItems();
        }
    }


    @Override
    public final void onNearbyResult(NearbyResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getResources() == null) {
            return;
        }

        if (result == null) {
            return;
        }

        synchronized (nearbyAdapter) {
            Location location = nearbyAdapter.location;
            // The adapter's Location is updated even when the items that follow are ignored.
            location.setLongitude(lastLocation.longitude);
            location.setLatitude(lastLocation.latitude);

            ArrayList<Nearby> items = result.nearbyItems;

            // results are ignored while an option dialog is being opened
            if (items != null && !nearbyAdapter.loading.get()) {
                // The list is copied, so later changes to the result's list do not alter the
                // adapter's rows.
                nearbyAdapter.items = new ArrayList<>(items);
                nearbyAdapter.refreshItems();
            }
        }

        // This runs outside the monitor and regardless of loading. An empty list clears the status
        // text, while a null list leaves it unchanged.
        if (result.nearbyItems != null && result.nearbyItems.isEmpty()) {
            nearbyStatusView.setText("");
        }
    }

    @Override
    public final void onError(int errorCode, String info) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getResources() == null) {
            return;
        }

        // A failed station map download closes the wait screen opened by onProgress.
        if (errorCode == StationQueryLoader.REQUEST_ID) {
            listener.onClose();
            // A null info closes the wait screen without a toast.
            if (info != null) {
                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Other errors show the same no-stops text.
        String text = getResources().getString(R.string.suggestion_no_stops_nearby);
        nearbyStatusView.setText(text);
    }

    @Override
    public final void onProgress(int progressType) {
        // Unlike the other callbacks, this one does not check isFinishing.
        if (getActivity() == null || getResources() == null) {
            return;
        }

        // Type 2 shows the searching text here. The download type passes the downloading text to the host
        // listener. Other types are ignored.
        if (progressType == 2) {
            String text = getResources().getString(R.string.suggestion_nearby_searching);
            nearbyStatusView.setText(text);

        } else if (progressType == StationQueryLoader.REQUEST_ID) {
            String text = getString(R.string.wait_screen_downloading);
            listener.onQueryChanged(text);
        }
    }
}
