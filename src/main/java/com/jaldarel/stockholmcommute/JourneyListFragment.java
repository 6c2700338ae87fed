/*
 * Shows journey-planner results as a pull-to-refresh list and merges earlier or later result pages
 * into it. It also lets the user share the list, bookmark the search or reverse its direction.
 * Searches run through queryLoader, whose callback is this fragment from onCreate until onPause
 * and again from onResume; results arrive in onJourneyPlannerResult, which calls mergeResult and
 * updateLabels, and failures arrive in onError. The list and query builder are saved through the
 * StateSaver helper, while the page URLs and place labels are saved by hand under string keys. The
 * host must implement JourneyListener and is also cast to JourneyActivity to reach its loading
 * overlay and containers.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import app.ui2.FragmentHolder;
import common.JourneyListener;

import app.db.TravelHistoryStore;

import app.layout.AxisHelper;

import app.journey.notify.JourneyPlannerListener;

import refresh.RefreshMode;

import app.actionbar.ActionBarHost;
import ui.TimeTickReceiver;

import app.ui.DividerItemDecoration;
import app.ui.JourneyListAdapter;
import app.ui.RecyclerItemClickSupport;

import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.jaldarel.stockholmcommute.ui.view.pulltorefresh.PullToRefreshRecyclerView;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import java.util.ArrayList;
import java.util.List;

public class JourneyListFragment
  extends BaseFragment
  implements JourneyPlannerListener
{
  public TextView fromLabel;
  public TextView viaLabel;
  public TextView toLabel;

  public PullToRefreshRecyclerView refreshView;
  public Menu menu;

  /**
   * StateSaver restores this in onCreate, before onCreateView runs, so a recreated view can be
   * refilled from it without a new search.
   */
  @State ArrayList<Journey> mJourneys;
  /**
   * Source of the current search: it is bookmarked, swapped and rebuilt into queries, and
   * mergeResult replaces it only with a non-null builder.
   */
  @State JourneyPlannerQueryBuilder mQueryBuilder;

  public AxisHelper queryLoader;
  public JourneyListener listener;
  public TimeTickReceiver timeTickReceiver;
  public RefreshMode refreshMode;
  /**
   * Set by onError on its first failure with code 3, and passed to every later buildQuery call.
   */
  public boolean isRetry;

  /* Result parameters */
  public String originalQuery;
  /**
   * Earlier and later page URLs from the last result; a merge updates only the one on the side
   * where the page was added.
   */
  public String prevQuery;
  public String nextQuery;
  /**
   * Place labels shown by updateLabels; a null viaPlace hides the via row.
   */
  public String fromPlace;
  public String toPlace;
  public String viaPlace;

  public JourneyListAdapter adapter;
  public final FragmentHolder pullEventListener = new FragmentHolder(this);

  public JourneyListFragment() {
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    // If the host does not implement JourneyListener, the cast fails early with a clearer message;
    // the original exception is not chained.
    try {
      listener = (JourneyListener) activity;
    }
    catch (ClassCastException e) {
      throw new ClassCastException(activity + " must implement JourneyListFragment.Listener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before onCreateView reads mJourneys; the manual keys below cover the fields
    // that StateSaver does not handle.
    StateSaver.restoreInstanceState(this, savedInstanceState);
    refreshMode = RefreshMode.MANUAL_REFRESHING;
    queryLoader = new AxisHelper(2);
    queryLoader.callback = this;
    // These keys must match those written in onSaveInstanceState, where "from", "to" and "via"
    // hold the place fields.
    if (savedInstanceState != null) {
      this.originalQuery = savedInstanceState.getString("originalQuery");
      this.prevQuery = savedInstanceState.getString("prevQuery");
      this.nextQuery = savedInstanceState.getString("nextQuery");
      this.fromPlace = savedInstanceState.getString("from");
      this.toPlace = savedInstanceState.getString("to");
      this.viaPlace = savedInstanceState.getString("via");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The title is set only when the host, cast to ActionBarHost, exposes a support action bar.
    if (((ActionBarHost) getActivity()) != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null) {
      ((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.journey_planner_title_list);
    }
    // Without this call, onCreateOptionsMenu is never called for this fragment.
    setHasOptionsMenu(true);

    View layout = inflater.inflate(R.layout.fragment_journey_list, container, false);

    fromLabel = (TextView) layout.findViewById(R.id.fromTextView);
    viaLabel  = (TextView) layout.findViewById(R.id.viaTextView);
    toLabel   = (TextView) layout.findViewById(R.id.toTextView);

    adapter = new JourneyListAdapter(getActivity());
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());

    refreshView = (PullToRefreshRecyclerView) layout.findViewById(R.id.journeyRefreshView);
    refreshView.setOnPullEventListener(pullEventListener);

    DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
    refreshView.refreshableView.addItemDecoration(itemDecoration);

    refreshView.setLayoutManager(manager);
    refreshView.setAdapter(adapter);

    RecyclerItemClickSupport itemListener = RecyclerItemClickSupport.attach(refreshView.getRecyclerView());
    // Each tap goes to the static openJourneyDetails with the tapped row view, which maps the view
    // back to a journey.
    itemListener.itemClickListener = (recyclerView, position, view) -> openJourneyDetails(this, view);

    // After a restore, this refills the adapter and header from the saved list; on a first start
    // mJourneys is null, and the list stays empty until a result arrives.
    if (mJourneys != null) {
      adapter.setJourneys(mJourneys);
      updateLabels();
    }

    return layout;
  }

  @Override
  public void onStart() {
    super.onStart();

    // A new receiver is registered on each start and unregistered in onStop, so no receiver stays
    // registered while the fragment is stopped.
    timeTickReceiver = new TimeTickReceiver(6, this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
    getActivity().registerReceiver(timeTickReceiver, filter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reattaches the callback that onPause detached.
    queryLoader.callback = this;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Drops the loader's reference to this fragment while it is paused; onResume sets it again.
    queryLoader.callback = null;
  }

  @Override
  public void onStop() {
    // The null check and the reset to null keep a second onStop from unregistering the receiver
    // twice.
    if (timeTickReceiver != null) {
      getActivity().unregisterReceiver(timeTickReceiver);
      timeTickReceiver = null;
    }
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // Detaches the click support attached in onCreateView, so the old RecyclerView is no longer
    // wired to this fragment.
    RecyclerItemClickSupport.detach(refreshView.getRecyclerView());
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("originalQuery", originalQuery);
    outState.putString("prevQuery",   prevQuery);
    outState.putString("nextQuery",   nextQuery);
    outState.putString("from",        fromPlace);
    outState.putString("to",          toPlace);
    outState.putString("via",         viaPlace);
    // Saves mJourneys and mQueryBuilder through JourneyListFragment$$StateSaver, next to the
    // manual keys above.
    StateSaver.saveInstanceState(this, outState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_journey_list, menu);
    // Kept so that onJourneyPlannerResult can update the favourite icon after each result.
    this.menu = menu;

    // Without a query builder there is no bookmark to test, so the icon keeps the default from the
    // menu resource.
    if (mQueryBuilder == null) {
      return;
    }

    TravelHistoryStore travelStore = TravelHistoryStore.getInstance(getActivity());

    if (travelStore == null) {
      return;
    }
    if (mQueryBuilder != null) {
      // The icon shows whether the bookmark for the current search is already stored.
      boolean isFavorite = travelStore.hasJourneyBookmark(mQueryBuilder.toBookmark());
      MenuItem item = menu.findItem(R.id.favoriteAction);
      if (item != null) {
        item.setIcon(isFavorite ? R.drawable.ic_action_important : R.drawable.ic_action_not_important);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.shareListAction:
        List<Journey> journeys = mJourneys;
        // Before any result arrives there is nothing to share; returning true still marks the item
        // as handled.
        if (journeys == null || journeys.isEmpty()) {
          return true;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        Resources res = getResources();
        intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.journey_planner_travel_proposals));
        StringBuilder sb = new StringBuilder();
        // The header comes only from the first journey; each journey then follows under a label
        // numbered from 1, so three journeys are labelled 1, 2 and 3.
        sb.append(CommonUtils.buildJourneyHeader(journeys.get(0)));
        for (int journeyNo = 0; journeyNo < journeys.size(); ++journeyNo) {
          sb.append("Resef\u00f6rslag ").append(journeyNo + 1).append(":\n");
          sb.append(CommonUtils.buildJourneyDetails(journeys.get(journeyNo)));
          sb.append('\n');
        }
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        startActivity(Intent.createChooser(intent, res.getString(R.string.journey_planner_share_proposals)));
        return true;
      case R.id.favoriteAction:
        // Toggles the bookmark: saves it if it is absent, deletes it if present, then redraws the
        // icon from the store's new state.
        if (mQueryBuilder != null) {
          TravelHistoryStore travelStore = TravelHistoryStore.getInstance(getActivity());
          JourneyBookmark bookmark = mQueryBuilder.toBookmark();
          if (!travelStore.hasJourneyBookmark(bookmark)) {
            travelStore.saveJourneyBookmark(bookmark);
            String msg = getResources().getString(R.string.suggestion_bookmark_added);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
          }
          else {
            travelStore.deleteJourneyBookmark(bookmark);
            String msg = getResources().getString(R.string.suggestion_bookmark_deleted);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
          }
          updateFavoriteIcon(item);
        }
        return true;
      case R.id.switchDirectionsAction:
        // Shows the loading overlay, swaps origin and destination in the builder and runs the
        // reversed search; onJourneyPlannerResult or onError hides the overlay again.
        if (mQueryBuilder != null) {
          String msg = getResources().getString(R.string.wait_screen_searching);
          View layout = ((JourneyActivity) listener).findViewById(R.id.loadingLayout);
          if (layout != null) {
            TextView label = (TextView) layout.findViewById(R.id.progress_text1);
            label.setText(msg);
            layout.setVisibility(View.VISIBLE);
          }
          mQueryBuilder.swapEndpoints();
          // The current isRetry flag carries over into this query.
          Query query = mQueryBuilder.buildQuery(getActivity(), isRetry);
          queryLoader.execute(query);
        }
        return true;
      default:
        break;
    }
    // Items not handled here return false so that other handlers can take them.
    return false;
  }

  @Override
  public void onProgress(int progress) {
    /* Do nothing */
  }

  @Override
  public void onError(int code, String msg) {
    // A result can arrive after the fragment is detached or while its activity is finishing, and
    // touching views or resources then would fail.
    if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
      return;
    }
    // For code 3, the first failure sets isRetry and reruns the same search once with that flag. A
    // second failure swaps the builder's endpoints, which undoes one earlier swap because two
    // swaps restore the original order. It then falls through to the error display.
    if (code == 3 && mQueryBuilder != null) {
      if (!isRetry) {
        isRetry = true;
        Toast.makeText(getActivity(), "!", Toast.LENGTH_SHORT).show();
        Query query = mQueryBuilder.buildQuery(getActivity(), isRetry);
        queryLoader.execute(query);
        return;
      }
      mQueryBuilder.swapEndpoints();
    }
    // Hides the overlay shown by switchDirectionsAction and shows the message, if there is one.
    View layout = ((JourneyActivity) listener).findViewById(R.id.loadingLayout);
    layout.setVisibility(View.INVISIBLE);
    if (msg != null) {
      Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onJourneyPlannerResult(JourneyPlannerResult result) {
      if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
          return;
      }
      View layout = ((JourneyActivity)listener).findViewById(R.id.loadingLayout);
      layout.setVisibility(View.INVISIBLE);

      // A null or empty result hides the overlay but leaves the list, labels and icon as they
      // were.
      if (result != null && result.journeys != null && !result.journeys.isEmpty()) {
          // Passes the current builder, so mergeResult leaves mQueryBuilder unchanged.
          mergeResult(result, mQueryBuilder);
          updateLabels();
          // Ends the pull-to-refresh that triggered this load.
          if (refreshView.isRefreshing()) {
              refreshView.setState(RefreshMode.RESET);
          }
          MenuItem item = menu.findItem(R.id.favoriteAction);
          updateFavoriteIcon(item);
      }
  }

  public void updateLabels() {
    // Does nothing before onCreateView has found the labels, or while there are no journeys.
    if (fromLabel != null && toLabel != null) {
      if (mJourneys == null || mJourneys.isEmpty()) {
        return;
      }
      String fromLabelStr = getString(R.string.journey_planner_from, fromPlace);
      String toLabelStr   = getString(R.string.journey_planner_to, toPlace);
      // The formatted strings are parsed as HTML, so markup in the string resources is rendered.
      fromLabel.setText(Html.fromHtml(fromLabelStr));
      toLabel.setText(Html.fromHtml(toLabelStr));
      if (viaPlace != null) {
        String viaLabelStr = getString(R.string.journey_planner_via, viaPlace);
        viaLabel.setText(Html.fromHtml(viaLabelStr));
        viaLabel.setVisibility(View.VISIBLE);
      } else {
        viaLabel.setVisibility(View.GONE);
      }
    }
  }

  /* Adds the fetched journeys before or after the current ones, or replaces them for a new search */
  public void mergeResult(JourneyPlannerResult result, JourneyPlannerQueryBuilder queryBuilder) {
    if (result == null || result.journeys == null || result.journeys.isEmpty()) {
        return;
    }

    // A null builder keeps the existing one.
    if (queryBuilder != null) {
        mQueryBuilder = queryBuilder;
    }
    // Prevent merging if the query has changed to a new place
    if (mJourneys == null || mJourneys.isEmpty() || result.queryText.startsWith("https://reseplanerare.sl.se")) {
        originalQuery = result.queryText;
        prevQuery     = result.earlierUrl;
        nextQuery     = result.laterUrl;
        fromPlace     = result.originLabel;
        viaPlace      = result.viaLabel;
        toPlace       = result.destinationLabel;
        if (mJourneys == null) {
            mJourneys = new ArrayList<>();
        }
        mJourneys.clear();
        mJourneys.addAll(result.journeys);
    }
    else {
        // The edge journeys of the old and new lists, used to spot an unrelated result and any
        // overlap.
        Journey prevFirstJorney = mJourneys.get(0);
        Journey prevLastJorney  = mJourneys.get(mJourneys.size()-1);
        Journey newFirstJorney  = result.journeys.get(0);
        Journey newLastJorney   = result.journeys.get(result.journeys.size()-1);

        if (    prevFirstJorney != null
            &&  newFirstJorney != null) {
            // Only the text before the first "(" is compared, trimmed, so "A (B)" compares as "A".
            String prevJouneyId = prevFirstJorney.journeyId.split("\\(")[0].trim();
            String newJouneyId  = newFirstJorney.journeyId.split("\\(")[0].trim();
            String prevDate     = prevFirstJorney.journeyDate.split("\\(")[0].trim();
            String newDate      = newFirstJorney.journeyDate.split("\\(")[0].trim();

            // The result replaces the list only when both the trimmed id and the trimmed date of
            // the first journeys differ; if either one matches, it is merged as a page.
            if (!(prevJouneyId.equalsIgnoreCase(newJouneyId)) && !(prevDate.equalsIgnoreCase(newDate))) {
                originalQuery = result.queryText;
                prevQuery     = result.earlierUrl;
                nextQuery     = result.laterUrl;
                fromPlace     = result.originLabel;
                viaPlace      = result.viaLabel;
                toPlace       = result.destinationLabel;
                mJourneys.clear();
                mJourneys.addAll(result.journeys);
                if (adapter != null) {
                    adapter.setJourneys(mJourneys);
                }
                return;
            }
        }

        // Drops one duplicate at each seam: the old first journey if the new page ends with it,
        // and the old last journey if the new page starts with it.
        if (prevFirstJorney.equals(newLastJorney)) {
            mJourneys.remove(0);
        }
        if (prevLastJorney.equals(newFirstJorney)) {
            // Guards the case where the list held a single journey that the step above already
            // removed.
            if (!mJourneys.isEmpty()) {
                mJourneys.remove(mJourneys.size()-1);
            }
        }

        // Departures are joined and compared as plain strings. With equal dates, "07:50" sorts
        // before "08:10", so a page starting at 07:50 goes in front of a list starting at 08:10.
        String newFirstName = newFirstJorney.getDepartureDate() + " " + newFirstJorney.getDepartureTime();
        String prefFirstName = prevFirstJorney.getDepartureDate() + " " + prevFirstJorney.getDepartureTime();

        if (newFirstName.compareTo(prefFirstName) < 0) {
            // An earlier page goes in front and moves only prevQuery; any other page is appended
            // and moves only nextQuery.
            mJourneys.addAll(0, result.journeys);
            prevQuery = result.earlierUrl;
        }
        else {
            mJourneys.addAll(result.journeys);
            nextQuery = result.laterUrl;
        }
    }

    // The adapter is refilled from the whole list after each merge.
    if (adapter != null) {
      adapter.setJourneys(mJourneys);
    }
  }

  /**
   * Uses the same icon rule as onCreateOptionsMenu, checked again against the store after a
   * change.
   */
  public void updateFavoriteIcon(MenuItem item) {
    if (item != null && mQueryBuilder != null) {
      TravelHistoryStore travelStore = TravelHistoryStore.getInstance(getActivity());
      boolean isFavorite = travelStore.hasJourneyBookmark(mQueryBuilder.toBookmark());
      item.setIcon(isFavorite ? R.drawable.ic_action_important : R.drawable.ic_action_not_important);
    }
  }

  /* Shows the tapped journey, in the details pane when the layout has one, else on a new page */
  public static void openJourneyDetails(JourneyListFragment fragment, View view) {
    // Turns the tapped view into its adapter position, then asks the adapter which journey that
    // row shows.
    int position = fragment.refreshView.refreshableView.getChildAdapterPosition(view);

    int journeyIndex = fragment.adapter.getJourneyIndex(position);

    JourneyListener listener = fragment.listener;
    ArrayList<Journey> journeys = fragment.mJourneys;
    JourneyActivity activity = (JourneyActivity) listener;

    if (journeys != null && !journeys.isEmpty()) {
      int allid = R.id.details_container;

      // When the layout has a details container, only the chosen journey is shown in it.
      if (activity.findViewById(allid) != null) {
        Journey journey = null;

        // Clamps the index to the list: with five journeys, -1 picks the first and 7 picks the
        // fifth.
        if (journeyIndex < 0) {
          journey = journeys.get(0);
        } else if (journeyIndex >= journeys.size()) {
          journey = journeys.get(journeys.size() - 1);
        } else {
          journey = journeys.get(journeyIndex);
        }

        JourneyDetailsFragment fragment2 = new JourneyDetailsFragment();
        fragment2.mJourney = journey;
        activity.replaceFragment(allid, fragment2, fragment2.getTag(), false);
      } else {
        // Without a details container, the whole list and the unclamped index go to a pager that
        // replaces the main container.
        JourneyDetailsPageFragment fragment3 = new JourneyDetailsPageFragment();
        fragment3.mJourneys = journeys;
        fragment3.pagePosition = journeyIndex;
        activity.replaceFragment(R.id.main_container, fragment3, fragment3.getTag(), true);
      }
    }
  }
}
