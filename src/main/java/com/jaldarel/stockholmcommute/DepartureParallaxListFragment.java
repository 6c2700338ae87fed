/*
 * Shows real-time departures for one stop: a header with the stop name and description, a Street
 * View image in a ParallaxImageView, and a ViewPager of departure tabs driven by
 * DeparturePagerAdapter. Two AxisHelper loaders and a StationQueryLoader report back into this
 * fragment through onDepartureResult, onStreetViewLoaded, onFileDownloaded and onError. Their
 * callbacks are cleared in onPause and set again in onResume and onCreateView. The host activity
 * must implement NearbyStopCallbacks, which the fragment uses to hide the loading overlay and to
 * open map and street view screens. The stop, departure list, filter and query survive recreation
 * through StateSaver, and most handlers assume mStop is set.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.ui2.IndexedIntListener;
import app.ui2.NearbyStopCallbacks;
import app.ui2.ViewClickHandler;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;
import com.jaldarel.stockholmcommute.service.streetview.StreetViewResult;
import com.jaldarel.stockholmcommute.ui.view.ParallaxImageView;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.viewpagerindicator.TabPageIndicator;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.travel.DepartureCallback;
import app.travel.DepartureQueryBuilder;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;

import ui.TimeTickReceiver;
import app.actionbar.ActionBarHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.layout.AxisHelper;
import app.ui.DeparturePagerAdapter;
import app.db.TravelHistoryStore;
import streetview.StreetViewCallback;
import streetview.StreetViewQueryBuilder;
import app.util.CommonUtils;

public class DepartureParallaxListFragment extends BaseFragment implements DepartureCallback, StreetViewCallback, QueryResultListener {

	/**
	 * If this value were the filter, the bit test in onDepartureResult would remove every
	 * departure, since any status AND 0 is 0.
	 */
	public static final int NO_FILTER_VALUE = 0x00;
	public NearbyStopCallbacks listener;
	public FloatingActionButton searchButton;
	public ViewGroup stickyTabsLayout;
	public TextView stopNameView;
	public TextView stopAddressView;
	public ViewPager pager;
	public ParallaxImageView headerImage;
	public DeparturePagerAdapter pagerAdapter;
	public TimeTickReceiver timeTickReceiver;

	/**
	 * Bit mask tested against Departure.status; a departure is kept only if they share a set bit,
	 * e.g. filter 0b0110 keeps status 0b0100 and drops status 0b1001.
	 */
	@State int mDepartureFilter;
	/**
	 * The same list object is handed to the pager adapter, and onDepartureResult clears and
	 * refills it in place; it can be null until the first result.
	 */
	@State ArrayList<Departure> mDepartures;
	@State String mOriginalQuery;
	@State Stop mStop;
	public AxisHelper departureLoader;
	public AxisHelper streetViewLoader;
	public StationQueryLoader stationMapLoader;
	/**
	 * Kept so that onError can rebuild the same request with the retry flag set.
	 */
	public DepartureQueryBuilder refreshRequest;
	/**
	 * Written per stop name in onPause and read back in onCreateView to reopen the same tab.
	 */
	public int selectedTabIndex;
	/**
	 * Set by the single retry in onError; nothing in this class resets it, so later refresh
	 * queries are also built with it set.
	 */
	public boolean hasRetried;

	public final FragmentClickListener searchClickListener = new FragmentClickListener(this,3);
	public final IndexedIntListener pageChangeListener = new IndexedIntListener(this,1);

	@Override
	public final void onFileDownloaded(FileDownloadResult res) {
		// Results can arrive after the fragment has lost its activity or while the activity is
		// finishing; the guard drops them then.
		if (getActivity() != null && !getActivity().isFinishing() && getResources() != null && res != null) {
			this.listener.onClose();

			// Without an app that can open PDFs, only a short toast is shown and the downloaded
			// file is left alone.
			if (!CommonUtils.canOpenPdf(getActivity())) {
				String noPdfAppMessage = getString(R.string.general_text_no_pdf_app);
				Toast.makeText(getActivity(), noPdfAppMessage, Toast.LENGTH_SHORT).show();
			} else {
				File pdfFile = new File(res.filePath);
				CommonUtils.openFileWithViewer(getContext(), pdfFile);
			}
		}
	}

	@Override
	public final void onProgress(int progress) {

	}

	@Override
	public final void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host must implement NearbyStopCallbacks; a wrong host fails here, at attach
			// time, with a message naming it.
			listener = (NearbyStopCallbacks)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement DepartureListFragment.Listener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the @State fields before the loaders are built; the loaders are created anew on
		// every onCreate and point back to this fragment.
		StateSaver.restoreInstanceState(this, savedInstanceState);

		this.departureLoader = new AxisHelper(0);
		this.departureLoader.callback = this;
		this.streetViewLoader = new AxisHelper(7);
		this.streetViewLoader.callback = this;
		this.stationMapLoader = new StationQueryLoader(getActivity());
		this.stationMapLoader.listener = this;
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.menu_departure_list, menu);
		// The bookmark state is looked up by stop name and picks the filled or empty star; this
		// dereferences mStop without a check.
		boolean isDepartureBookmark = TravelHistoryStore.getInstance(this.getActivity()).hasDepartureBookmark(this.mStop.getName());
		MenuItem menuItem = menu.findItem(R.id.favoriteAction);
		menuItem.setIcon(isDepartureBookmark ? R.drawable.ic_action_important : R.drawable.ic_action_not_important);
		menuItem = menu.findItem(R.id.stationMapAction);
		String stopName = this.mStop.getName();
		// The station map item is shown only when StationRegistry has an entry for this stop name.
		menuItem.setVisible(StationRegistry.stations.containsKey(stopName));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is cast to DepartureActivity here, so this fragment only works inside that
		// activity.
		androidx.appcompat.app.ActionBar actionBar = ((DepartureActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}

		if (((ActionBarHost) getActivity()) != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null) {
			((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.title_realtime);
		}

		setHasOptionsMenu(true);

		// Callbacks are reattached here as well as in onResume, because onPause clears them.
		this.departureLoader.callback = this;
		this.streetViewLoader.callback = this;
		
		View view = inflater.inflate(R.layout.fragment_departure_parallax_list, container, false);

		this.searchButton = (FloatingActionButton)view.findViewById(R.id.searchFloatingButton);
		this.searchButton.setOnClickListener(this.searchClickListener);

		this.pager = (ViewPager) view.findViewById(R.id.pager);
		this.stickyTabsLayout = (ViewGroup) view.findViewById(R.id.stickytabs);
		this.stopNameView = (TextView) this.stickyTabsLayout.findViewById(R.id.stop_name);
		this.stopAddressView = (TextView) this.stickyTabsLayout.findViewById(R.id.stop_adress);

		// Must follow the two findViewById calls above; with either header view null,
		// updateStopHeader does nothing.
		this.updateStopHeader();

		final ViewGroup stickyAnchorView = (ViewGroup) view.findViewById(R.id.stickyheader);

		// The adapter receives the mDepartures reference itself, which may still be null on first
		// creation.
		this.pagerAdapter = new DeparturePagerAdapter(getChildFragmentManager(), mDepartures, pager, stickyAnchorView);
		// Keeps up to five pages on each side of the current one alive, so swiping between tabs
		// does not rebuild them.
		this.pager.setOffscreenPageLimit(5);
		this.pager.setAdapter(pagerAdapter);
		this.pager.addOnPageChangeListener(pageChangeListener);

		final TabPageIndicator indicator = (TabPageIndicator) this.stickyTabsLayout.findViewById(R.id.indicator);
		indicator.setViewPager(this.pager);

		this.headerImage = (ParallaxImageView) view.findViewById(R.id.header_imageview);

		// Restore the last selected page for this stop
		TravelHistoryStore store = TravelHistoryStore.instance;

		if(mStop!= null){
			this.selectedTabIndex = store.getSelectedPage(this.mStop.getName());
			this.pager.setCurrentItem(this.selectedTabIndex);

			// The Street View request uses the stop's getId() text (the one parsed in
			// updateStopHeader) and its coordinate; the result arrives in onStreetViewLoaded.
			String stopName = this.mStop.getId();
			LatLng location = this.mStop.getCoordinate();

			if (this.headerImage != null) {
				Query query = StreetViewQueryBuilder.create(stopName, location, false).build();
				this.streetViewLoader.execute(query);
			}
		}

		return view;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.refreshAction) {

			// The loading overlay is looked up in the activity's layout, not the fragment's;
			// onDepartureResult or onError hides it again.
			getActivity().findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);

			if (this.mStop != null) {
				DepartureQueryBuilder request = new DepartureQueryBuilder();
				request.stopFilter = this.mStop.getId();
				request.setSiteId(this.mStop.getName());
				// Stored before executing so that a failed request can be retried from onError.
				this.refreshRequest = request;
				Query query = request.selectQuery(this.getActivity(), this.hasRetried);
				this.departureLoader.execute(query);
			}

			return true;
		} else if (id == R.id.streetViewAction) {
			// The host's onLocationPicked ignores a null coordinate.
			LatLng location = this.mStop.getCoordinate();
			this.listener.onLocationPicked(location);
			return true;
		} else if (id == R.id.mapAction) {
			this.listener.showStopOnMap(this.mStop);
			return true;
		} else if (id == R.id.stationMapAction) {

			// Maps the stop name to a station query, starts the download and shows the overlay
			// with a downloading message; onFileDownloaded later calls listener.onClose.
			String mappedStationName = StationRegistry.buildQuery(this.mStop.getName());
			Query query = new Query(mappedStationName);
			this.stationMapLoader.execute(query);

			String waitScreenText = this.getString(R.string.wait_screen_downloading);
			this.listener.onQueryChanged(waitScreenText);

			return true;
		} else if (id == R.id.favoriteAction) {
			TravelHistoryStore store = TravelHistoryStore.getInstance(this.getActivity());
			// Toggles the bookmark: an existing one for this stop name is deleted, otherwise a new
			// one is saved, and the icon is switched to match.
			if (store.hasDepartureBookmark(mStop.getName())) {
				store.deleteDepartureBookmark(this.mStop.getName());
				String bookmarkDeleted = this.getResources().getString(R.string.suggestion_bookmark_deleted);
				Toast.makeText(this.getActivity(), bookmarkDeleted, Toast.LENGTH_SHORT).show();
				item.setIcon(R.drawable.ic_action_not_important);
			} else {
				DepartureBookmark departureBookmark = new DepartureBookmark();
				// The bookmark takes getId() as its name and getName() as its stopId, plus the
				// current filter as its type.
				departureBookmark.name = this.mStop.getId();
				departureBookmark.stopId = this.mStop.getName();
				departureBookmark.type = this.mDepartureFilter;
				departureBookmark.location = this.mStop.getCoordinate();

				store.saveDepartureBookmark(departureBookmark);
				String bookmarkAdded = this.getResources().getString(R.string.suggestion_bookmark_added);
				Toast.makeText(this.getActivity(), bookmarkAdded, Toast.LENGTH_SHORT).show();
				item.setIcon(R.drawable.ic_action_important);
			}
			return true;
		}
		// Unhandled items return false so other menu handlers still get them.
		return false;
	}

	@Override
	public final void onPause() {
		departureLoader.callback = null;
		streetViewLoader.callback = null;

		// Uses the static store and mStop without checks, so a stop must be set whenever the
		// fragment pauses.
		TravelHistoryStore.instance.saveSelectedPage(this.mStop.getName(), this.selectedTabIndex);
		
		super.onPause();
	}
	
	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		// The refresh item is hidden and disabled every time the menu is prepared.
		MenuItem item = menu.findItem(R.id.refreshAction);
		item.setVisible(false);
		item.setEnabled(false);
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		this.departureLoader.callback = this;
		this.streetViewLoader.callback = this;

		DeparturePagerAdapter pagerAdapter = this.pagerAdapter;
		if (pagerAdapter != null) {
			// Refreshes the pages on each resume, e.g. after returning from another screen.
			pagerAdapter.refreshFragments();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Writes the four @State fields into the bundle through the generated saver.
		StateSaver.saveInstanceState(this, outState);
	}

	@Override
	public final void onStart() {
		super.onStart();

		// ACTION_TIME_TICK is broadcast once a minute; the receiver is registered here and removed
		// in onStop.
		this.timeTickReceiver = new TimeTickReceiver(4, this);
		getActivity().registerReceiver(this.timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK) );
	}
	
	@Override
	public final void onStop() {
		if (this.timeTickReceiver != null) {
			getActivity().unregisterReceiver(this.timeTickReceiver);
			// Nulled after unregistering so a later onStop does not unregister the same receiver
			// again.
			this.timeTickReceiver = null;
		}
		
		super.onStop();
	}

	@Override
	public final void onStreetViewLoaded(StreetViewResult result) {

		if (getActivity() != null && !getActivity().isFinishing() && getResources() != null && result != null) {

			if (result.panoramaId != null) {
				String street = result.panoramaId.split("\\s\\(")[0];
			}

			if (this.headerImage != null) {
				if (result.imageData != null) {

					// decodeByteArray returns null for data it cannot decode; the header is then
					// hidden instead of showing a broken image.
					final Bitmap bm = BitmapFactory.decodeByteArray(result.imageData, 0, result.imageData.length);
					if (bm == null) {
						this.headerImage.setVisibility(View.INVISIBLE);
						return;
					}

					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// E.g. a 1080 px wide screen and a 400 px bitmap give 800; a 640 px bitmap
					// would give 1280, capped to 1080.
					final int width = Math.min(metrics.widthPixels, bm.getWidth() * 2); // allow image to scale up to twice the size

					this.headerImage.setMinimumWidth(width);
					this.headerImage.setMinimumHeight(500);
					this.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					this.headerImage.setImageBitmap(bm);
					this.headerImage.setOnClickListener(new ViewClickHandler(this,0,result.location));
					this.headerImage.setVisibility(View.VISIBLE);
				} else {
					this.headerImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public final void onDepartureResult(DepartureResult result) {

		if (getActivity() != null && !getActivity().isFinishing() && getResources() != null && result != null) {

			Stop currentStop = this.mStop;
			int currentFilter = this.mDepartureFilter;

			// With no stop the list is left as it was, but the overlay is still hidden below.
			if (currentStop != null) {
				this.mStop = currentStop;
				if (this.mDepartures == null) {
					this.mDepartures = new ArrayList<Departure>();
				}

				this.updateStopHeader();
				// Refilled in place so the adapter, which holds the same list, sees the new
				// contents.
				this.mDepartures.clear();
				this.mDepartures.addAll(result.departures);
				this.mDepartureFilter = currentFilter;
				Iterator<Departure> it = this.mDepartures.iterator();
				while (it.hasNext()) {
					Departure d = it.next();
					// Keeps only departures whose status shares a bit with the filter, e.g. filter
					// 0b0011 keeps status 0b0010 and removes status 0b0100.
					if ((d.status & this.mDepartureFilter) == 0) {
						it.remove();
					}
				}
				// Sorts by Departure's natural ordering, so Departure must be Comparable.
				Collections.sort(this.mDepartures);

				DeparturePagerAdapter pagerAdapter = this.pagerAdapter;
				if (pagerAdapter != null) {
					pagerAdapter.setDepartures(this.mDepartures);
				}
			}

			getActivity().findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Splits the stop's getId() text into a name and a description, e.g. "Central (North) (Bus)"
	 * gives the name "Central" and the description "North, Bus".
	 */
	public final void updateStopHeader() {
		Stop stop = this.mStop;
		if (stop != null) {
			TextView nameView = this.stopNameView;
			if (nameView != null && this.stopAddressView != null) {
				// The name is the text before the first '('; without one the whole text is kept
				String stopName = stop.getId();
				try {
					// Without a '(' indexOf returns -1, substring throws, the exception is
					// swallowed and stopName keeps the full text.
					stopName = stopName.substring(0, stopName.indexOf('(')).trim();
				} catch (Exception e) {}
				nameView.setText(stopName);

				// The parenthesized parts become a comma separated description
				String fullName = this.mStop.getId();
				String description = "";
				try {
					int indexOf = fullName.indexOf('(');
					// Requires '(' after position 0; text starting with '(' or without one gets an
					// empty description.
					if (indexOf > 0) {
						// "(North) (Bus)" first becomes "(North, Bus)" by joining ") (" into ", ",
						// then the remaining brackets are stripped to "North, Bus".
						description = fullName.substring(indexOf).replaceAll("\\s*\\)\\s*\\(\\s*", ", ").replaceAll("\\(", "")
								.replaceAll("\\)", "").trim();
					}
				} catch (Exception e) {}
				this.stopAddressView.setText(description);
			}
		}
	}

	@Override
	public final void onError(int status, String errorMessage) {
		if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
			return;
		}

		// Only status 6 gets a retry: the first failure with a stored request is re-run once with
		// hasRetried set; after that the message is shown and the overlay hidden.
		if (status == 6) {

			// Retry once with the retry flag set before reporting the error.
			if (!this.hasRetried && this.refreshRequest != null) {
				this.hasRetried = true;
				Toast.makeText(getActivity(), "!", Toast.LENGTH_SHORT).show();
				Query q = this.refreshRequest.selectQuery(getActivity(), this.hasRetried);
				this.departureLoader.execute(q);
			} else {
				if (errorMessage != null) {
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
				}

				getActivity().findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
			}
		} else {
			// Any other status closes the loading overlay through the host, then shows the message
			// if there is one.
			this.listener.onClose();

			if (errorMessage != null) {
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
