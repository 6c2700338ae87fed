/*
 * Shows real-time departures for one stop. refreshDepartures builds a query from mStop and runs it
 * through departureLoader, and the result reaches onDepartureResult. From there the list is
 * filtered by the status bitmask, sorted, and pushed into both a DepartureAdapter and the tabbed
 * DeparturePagerAdapter. The options menu toggles a bookmark, hands the stop or its coordinate to
 * the host activity, and starts a station query through stationQueryLoader. Downloaded files
 * arrive in onFileDownloaded and are opened as PDFs. mStop must be set, by showDepartures or
 * restored state, before the view and menu are built, since both dereference it.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.ui.DepartureAdapter;
import app.ui.DeparturePagerAdapter;
import app.ui.RolloutAssignments;
import app.ui2.IndexedIntListener;
import app.ui2.NearbyStopCallbacks;
import app.db.TravelHistoryStore;
import app.layout.AxisHelper;
import app.travel.DepartureCallback;
import app.travel.DepartureQueryBuilder;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.viewpagerindicator.TabPageIndicator;

import app.actionbar.ActionBarHost;
import ui.TimeTickReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;

public class DepartureListFragment
    extends BaseFragment
    implements DepartureCallback, QueryResultListener
{
    @State int mDepartureFilter;
    @State ArrayList<Departure> mDepartures;
    @State String mOriginalQuery;
    @State Stop mStop;

    public NearbyStopCallbacks listener;
    public TimeTickReceiver timeTickReceiver;
    public AxisHelper departureLoader;
    public StationQueryLoader stationQueryLoader;
    public RolloutAssignments displaySettings;
    public DepartureAdapter departureAdapter;
    public ViewPager pager;
    public DeparturePagerAdapter pagerAdapter;
    public DepartureQueryBuilder departureRequest;
    /**
     * Set by the first error with code 6 and passed to selectQuery, so a second such error stops
     * retrying; nothing in this class sets it back to false.
     */
    public boolean retried;
    /**
     * Current pager page, saved per stop name through TravelHistoryStore in onPause and
     * showDepartures and read back in onCreateView.
     */
    public int selectedTab;

    public final IndexedIntListener pageChangeListener = new IndexedIntListener(this, 0);

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host that doesn't implement NearbyStopCallbacks fails at attach time with a message
        // naming the context, rather than on the first callback.
        try {
            listener = (NearbyStopCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context +
                    " must implement DepartureListFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here, before onCreateView, means the pager and list are built from the saved
        // departures and stop after a configuration change.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        departureLoader = new AxisHelper(0);
        // The loader reports back through this fragment; onPause clears this assignment and
        // onResume sets it again.
        departureLoader.callback = this;
        stationQueryLoader = new StationQueryLoader(getActivity());
        stationQueryLoader.listener = this;
        displaySettings = new RolloutAssignments(0, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_departure_list, menu);

        // Bookmarks are keyed by mStop.getName(), the same key favoriteAction uses, so the star
        // icon shows the stored state when the menu is built.
        boolean mark = TravelHistoryStore.getInstance(getActivity()).isBookmarked(mStop.getName());
        MenuItem item = menu.findItem(R.id.favoriteAction);

        if (item != null) {
            item.setIcon(mark ?
                    R.drawable.ic_action_important :
                    R.drawable.ic_action_not_important);
        }

        MenuItem item_infomap = menu.findItem(R.id.stationMapAction);
        String stationId = mStop.getName();

        // The station map entry appears only for stop names present in StationRegistry.stations;
        // the same name is passed to StationRegistry.buildQuery when it is tapped.
        item_infomap.setVisible(StationRegistry.stations.containsKey(stationId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast assumes the host implements ActionBarHost; the title is set only when an action
        // bar exists.
        if (getActivity() != null && ((ActionBarHost)getActivity()).getSupportActionBar() != null) {
            ((ActionBarHost)getActivity()).getSupportActionBar().setTitle(R.string.title_realtime);
        }

        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_departure_list, container, false);

        departureAdapter = new DepartureAdapter(getActivity(), displaySettings);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // mDepartures may still be null here on a fresh start; the pager adapter gets the list as
        // it is.
        pagerAdapter = new DeparturePagerAdapter(getChildFragmentManager(), mDepartures, pager, null);
        // Keeps up to five pages on each side of the current one alive, so page fragments aren't
        // recreated while swiping across the tabs.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        TextView txtStopName = (TextView) rootView.findViewById(R.id.stop_name);
        // The stop name is the part of getId() before the first '(', so "Alpha (North St) (City)"
        // gives "Alpha". With no '(' indexOf returns -1, substring throws, and the catch keeps the
        // whole id.
        String stopName = mStop.getId();
        try {
            stopName = stopName.substring(0, stopName.indexOf('(')).trim();
        } catch (Exception ignored) {}
        txtStopName.setText(stopName);

        TextView txtStopAdress = (TextView) rootView.findViewById(R.id.stop_adress);
        String adress = mStop.getId();
        try {
            int start = adress.indexOf('(');
            // Everything from the first '(' on becomes the address: each ") (" turns into ", " and
            // the leftover parentheses are dropped, so "(North St) (City)" becomes "North St,
            // City". An id that starts with '(' or has none gives an empty address.
            adress = (start > 0) ? adress.substring(start).replaceAll("\\s*\\)\\s*\\(\\s*", ", ").replaceAll("\\(", "").replaceAll("\\)", "").trim() : "";
        } catch (Exception ignored) {
            adress = "";
        }
        txtStopAdress.setText(adress);

        // Rebinds restored departures on recreation; the adapter gets a copy, so later filtering
        // of mDepartures doesn't change its data behind its back.
        if (mDepartures != null) {
            departureAdapter.departures = new ArrayList<>(mDepartures);
            departureAdapter.notifyDataSetChanged();
        }

        // The static instance is read without being created, so the saved tab is restored only if
        // the store was already initialised elsewhere.
        TravelHistoryStore travelHistoryStore = TravelHistoryStore.instance;

        if (travelHistoryStore != null) {
            selectedTab = travelHistoryStore.getSelectedTab(mStop.getName());
            pager.setCurrentItem(selectedTab);
        }

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDepartureResult(DepartureResult departureResult)
    {
        // Results can arrive after the fragment is detached or while the activity is finishing;
        // they are dropped then so no dead views are touched.
        if (getActivity() == null || getActivity().isFinishing() || getResources() == null)
            return;

        // The stored filter is applied again, so a refresh keeps the current filter choice.
        showDepartures(mStop, departureResult, mDepartureFilter);
        View loadingView = getActivity().findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onProgress(int position)
    {}

    /**
     * Replaces the stored departures with those in obj whose status shares at least one bit with
     * type, sorts them, and hands copies to the list adapter and the list itself to the pager.
     * mStop is updated even when obj is null, which then leaves everything else unchanged.
     */
    public final void showDepartures(Stop stop, DepartureResult obj, int type)
    {
        mStop = stop;
        if (obj == null)
            return;

        if (mDepartures == null)
            mDepartures = new ArrayList<>();

        mDepartures.clear();
        mDepartures.addAll(obj.departures);
        mDepartureFilter = type;

        // Remove departures that do not match the filter settings.
        Iterator<Departure> itr = mDepartures.iterator();
        while (itr.hasNext()) {
            Departure departure = itr.next();
            // Bitmask test: with a filter of 0b101, a status of 0b100 is kept and 0b010 is
            // removed; a filter of 0 removes every departure.
            if ((departure.status & mDepartureFilter) == 0) {
                itr.remove();
            }
        }

        // Sorting uses Departure's natural ordering and runs after filtering, so only the kept
        // items are sorted.
        Collections.sort(mDepartures);

        if (departureAdapter != null) {
            departureAdapter.departures = new ArrayList<>(mDepartures);
            departureAdapter.notifyDataSetChanged();
        }

        // pagerAdapter is null until onCreateView runs, so results that arrive earlier only update
        // the stored list.
        if (pagerAdapter != null) {
            pagerAdapter.setDepartures(mDepartures);

            if (mStop == null) {
                selectedTab = 0;
            } else {
                TravelHistoryStore travelHistoryStore = TravelHistoryStore.instance;
                // Saving and then reading back ties the shown tab to what the store holds for this
                // stop name.
                travelHistoryStore.saveSelectedTab(mStop.getName(), selectedTab);
                selectedTab = travelHistoryStore.getSelectedTab(mStop.getName());
            }

            pager.setCurrentItem(selectedTab);
        }
    }

    public final void mapStop(Stop stop, DepartureResult obj, int type)
    {
        showDepartures(stop, obj, type);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true so the host doesn't process them again; unknown ids fall
        // through to false.
        switch(item.getItemId()) {
            case R.id.refreshAction:
                refreshDepartures();
                return true;
            case R.id.mapAction: {
                listener.showStopOnMap(mStop);
                return true;
            }
            case R.id.stationMapAction: {
                String stationId = mStop.getName();
                // The station query is built from the stop name and run through
                // stationQueryLoader, while the host shows the downloading wait message.
                String source = StationRegistry.buildQuery(stationId);
                Query query = new Query(source);
                stationQueryLoader.execute(query);
                listener.onQueryChanged(getString(R.string.wait_screen_downloading));
                return true;
            }
            case R.id.streetViewAction: {
                LatLng coordinate = mStop.getCoordinate();
                listener.onLocationPicked(coordinate);
                return true;
            }
            case R.id.favoriteAction:
                // Toggles the bookmark. An existing one keyed by the stop name is removed;
                // otherwise a new DepartureBookmark stores the id as name, the name as stopId, the
                // current filter and the coordinate. The icon is then swapped to match, and true
                // is returned even when mStop is null.
                if (mStop != null) {
                    TravelHistoryStore travelHistoryStore = TravelHistoryStore.getInstance(getActivity());
                    boolean mark = false;
                    String str;
                    if (travelHistoryStore.isBookmarked(mStop.getName())) {
                        travelHistoryStore.removeBookmark(mStop.getName());
                        str = getResources().getString(R.string.suggestion_bookmark_deleted);
                        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                        mark = false;
                    } else {
                        DepartureBookmark departureBookmark = new DepartureBookmark();
                        departureBookmark.name = mStop.getId();
                        departureBookmark.stopId = mStop.getName();
                        departureBookmark.type = mDepartureFilter;
                        departureBookmark.location = mStop.getCoordinate();
                        travelHistoryStore.saveDepartureBookmark(departureBookmark);
                        str = getResources().getString(R.string.suggestion_bookmark_added);
                        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                        mark = true;
                    }
                    item.setIcon(mark ?
                            R.drawable.ic_action_important :
                            R.drawable.ic_action_not_important);
                }
                return true;
        }
        return false;
    }

    public final void refreshDepartures()
    {
        // Without a stop nothing is requested and the loading layout is left as it is.
        if (mStop != null) {
            View loadingView = getActivity().findViewById(R.id.loadingLayout);
            loadingView.setVisibility(View.VISIBLE);

            Stop stop = mStop;
            // A fresh builder is kept in departureRequest so onLoadError can rebuild the same
            // query with retried set.
            departureRequest = new DepartureQueryBuilder();
            {
                departureRequest.stopFilter = stop.getId();
                departureRequest.setSiteId(stop.getName());
            }

            // The current retried flag is passed through; a manual refresh doesn't reset it.
            Query query = departureRequest.selectQuery(getActivity(), retried);
            departureLoader.execute(query);
        }
    }

    @Override
    public void onPause() {
        // Saves the tab before pausing so onCreateView can restore it for this stop; mStop must be
        // set by now.
        TravelHistoryStore.instance.saveSelectedTab(mStop.getName(), selectedTab);
        departureLoader.callback = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        departureLoader.callback = this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // StateSaver writes the four @State fields into outState, and onCreate reads them back.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so it gets the
        // once-a-minute ACTION_TIME_TICK broadcasts only while the fragment is started.
        timeTickReceiver = new TimeTickReceiver(3, this);
        Context context = getActivity();
        IntentFilter listener = new IntentFilter("android.intent.action.TIME_TICK");
        context.registerReceiver(timeTickReceiver, listener);
    }

    @Override
    public void onStop() {
        // The null check and reset mean unregisterReceiver is called at most once per
        // registration; unregistering a receiver that isn't registered throws
        // IllegalArgumentException.
        if (timeTickReceiver != null) {
            getActivity().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void onError(int i, String str)
    {
        onLoadError(i, str);
    }

    public void onLoadError(int i, String str)
    {
        if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
            return;
        }

        if (i == 6) {
            // Code 6 gets one automatic retry with retried set, but only if refreshDepartures has
            // built a request. A repeat error, or no request, hides the loading layout and shows
            // the message instead.
            if (!retried && departureRequest != null) {
                retried = true;

                Toast.makeText(getActivity(), "!", Toast.LENGTH_SHORT).show();
                Query query = departureRequest.selectQuery(getActivity(), retried);
                departureLoader.execute(query);
            } else {
                if (str != null) {
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                }
                View loadingView = getActivity().findViewById(R.id.loadingLayout);
                loadingView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any other error code makes the host close this view and shows the message as a long
            // toast.
            listener.onClose();

            if (str != null) {
                Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onFileDownloaded(FileDownloadResult fileDownloadResult)
    {
        onPdfDownloaded(fileDownloadResult);
    }

    public final void onPdfDownloaded(FileDownloadResult fileDownloadResult)
    {
        // Dropped when the fragment is detached or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing() || getResources() == null)
            return;

        // listener.onClose() runs first in both branches below.
        listener.onClose();

        // Without an app that can show PDFs, only a toast is shown and the downloaded file is not
        // opened.
        if (!CommonUtils.hasPdfViewer(getActivity())) {
            String ctaText = getString(R.string.general_text_no_pdf_app);
            Toast.makeText(getActivity(), ctaText, Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(fileDownloadResult.filePath);
            CommonUtils.openPdf(getContext(), file);
        }
    }
}
