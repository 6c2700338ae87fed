/*
 * Shows realtime departures for a stop. onCreate takes the stop and result handed over through
 * MapCallbacks' first instance and builds a DepartureListFragment. On a two-pane layout it puts
 * the list in one pane and a DepartureDetailsFragment in the other; otherwise the list fills the
 * main container. Calls from fragments then swap fragments through replaceFragment, which adds
 * with a back stack entry or replaces without one. mResult and mStop survive recreation through
 * the generated StateSaver, which is restored before the handed-over values are read.
 */
package com.jaldarel.stockholmcommute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.ui2.DepartureListPageFragmentListener;
import app.ui2.DetailsListener;
import app.ui2.DeparturePageView;
import app.ui2.EmptyDetailsFragment;
import app.ui2.NavigationListener;
import app.ui2.NearbyStopCallbacks;
import app.ui2.StopSearchListener;

import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;

public class DepartureActivity extends NavDrawerActivity implements DeparturePageView,
       NearbyStopCallbacks, DepartureListPageFragmentListener, StopSearchListener,
       NavigationListener, DetailsListener
{
  /**
   * Set in onCreate only on non-tablet devices; refresh uses it first and otherwise looks the list
   * up by container.
   */
  public DepartureListFragment listFragment;
  /**
   * The generated saver reads and writes these fields directly, so they cannot be private.
   */
  @State DepartureResult mResult;
  @State Stop mStop;


  public int getLayoutId()
  {
    return R.layout.activity_departure;
  }

  public int getSelectedItemPosition()
  {
    return 1;
  }

  public void showLoading()
  {
  }

  public void showDepartures(Stop stop, DepartureResult departures)
  {
    DepartureListFragment fragment = new DepartureListFragment();
    // Filter 62 is passed here, whereas onCreate uses the mask from the intent extras.
    fragment.mapStop(stop, departures, 62);

    // Whether list_container exists decides between the side-by-side path and the single
    // main_container path.
    if (findViewById(R.id.list_container) != null)
    {
      replaceFragment(R.id.list_container, fragment, true);
      if (stop != null)
      {
        // A details pane is added only when a stop is given.
        DepartureDetailsFragment streetView = new DepartureDetailsFragment();
        streetView.mStop = stop;
        replaceFragment(R.id.details_container, streetView, false);
      }
    }
    else
    {
      replaceFragment(R.id.main_container, fragment, true);
    }
  }

  public void replaceFragment(int id, BaseFragment fragment, boolean useBackStack)
  {
    // Every fragment receives this activity's intent extras as its arguments before it is added.
    fragment.setArguments(getIntent().getExtras());
    FragmentManager fm = getSupportFragmentManager();
    androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();

    if (useBackStack)
    {
      // With a back stack the fragment is added on top rather than replacing, so Back removes it
      // and shows the previous fragment again.
      transaction.add(id, fragment, null);
      transaction.addToBackStack(fragment.getTag());
    }
    else
      transaction.replace(id, fragment, fragment.getTag());

    // commitAllowingStateLoss also runs after state has been saved, but the change may be lost if
    // the activity is then recreated.
    transaction.commitAllowingStateLoss();
  }

  public void showEmptyDetails()
  {
    EmptyDetailsFragment fragment = new EmptyDetailsFragment();

    if (findViewById(R.id.details_container) != null)
    {
      replaceFragment(R.id.details_container, fragment, false);
    }
    else
    {
      replaceFragment(R.id.main_container, fragment, true);
    }
  }

  public void showStopOnMap(Stop stop)
  {
    // A null stop leaves the screen unchanged.
    if(stop == null)
      return;

    FindStopMapFragment fragment = new FindStopMapFragment();
    // The map shows this stop with stop selection turned off.
    fragment.addRecentStop(stop);
    fragment.mIsSelectStopDisabled = true;

    if (findViewById(R.id.details_container) != null)
    {
      replaceFragment(R.id.details_container, fragment, false);
    } 
    else
    {
      replaceFragment(R.id.main_container, fragment, true);
    }
  }

  public void refresh()
  {
    // Phones keep the list in listFragment; on tablets it is in its pane (the details pane shares its tag).
    DepartureListFragment fragment = listFragment != null ? listFragment
        : (DepartureListFragment) getSupportFragmentManager().findFragmentById(findViewById(R.id.list_container) != null ? R.id.list_container : R.id.main_container);
    // This is null when the chosen container holds no list.
    if (fragment != null)
      fragment.refreshDepartures();
  }

  public void onSearchDismissed() {}

  /**
   * Always returns null here.
   */
  public Stop getStop() { return null; }

  public void onClose()
  {
    View loadingLayout = findViewById(R.id.loadingLayout);

    // INVISIBLE hides the loading view but keeps its space in the layout.
    if (loadingLayout != null)
      loadingLayout.setVisibility(View.INVISIBLE);
  }

  public void onQueryChanged(String query)
  {
    View loadingLayout = findViewById(R.id.loadingLayout);

    if (loadingLayout != null)
    {
      // Requires progress_text1 inside loadingLayout.
      TextView progressTextBig = ((TextView)loadingLayout.findViewById(R.id.progress_text1));

      progressTextBig.setText(query);
      loadingLayout.setVisibility(View.VISIBLE);
    }
  }


  public void onSuggestionPicked(Suggestion stop)
  {
    // A Suggestion is accepted where showStopOnMap takes a Stop, so a Suggestion must be a Stop.
    showStopOnMap(stop);
  }

  public void onLocationPicked(LatLng coord)
  {
    if(coord == null)
      return;

    // Start next Activity without transition animations
    overridePendingTransition(0, 0);

    Intent intent = new Intent(getApplicationContext(), StreetViewActivity.class);
    // LatLng is Parcelable, so the coordinate travels as an extra under "extra_my_coordinate".
    intent.putExtra("extra_my_coordinate", coord);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Restored values come first, so the handed-over ones below only fill fields that are still
    // null.
    StateSaver.restoreInstanceState(this, savedInstanceState);

    setTitle(getString(R.string.title_realtime));

    int[] menuItemIds = { R.id.favoriteAction, R.id.mapAction, R.id.refreshAction };

    // drawerConfig may be null, but drawerToggle is used without a check and must already be set
    // by the parent's onCreate.
    if (drawerConfig != null)
      drawerConfig.actionIds = menuItemIds;

    drawerToggle.setDrawerIndicatorEnabled(false);

    Bundle extras = getIntent().getExtras();

    // Without intent extras no list is built.
    if (extras != null)
    {
      // The shared MapCallbacks instance carries the stop in data and the result in host.
      if (mStop == null)
        mStop = (Stop)MapCallbacks.getFirstInstance().data;

      if (mResult == null)
        mResult = (DepartureResult)MapCallbacks.getFirstInstance().host;

      // The handed-over stop and result are cleared once taken.
      MapCallbacks callbacks = MapCallbacks.getFirstInstance();

      // Both branches clear data and host, so every kind is handled the same way.
      switch (callbacks.kind)
      {
        case 1:
          callbacks.data = null;
          callbacks.host = null;
          break;
        default:
          callbacks.data = null;
          callbacks.host = null;
          break;
      }

      // getInt returns 0 when "extra_my_filter" is absent.
      int filterMask = extras.getInt("extra_my_filter");
      DepartureListFragment fragment = null;
      String fragmentTag = null;

      // Both branches build the list the same way; only non-tablets keep it in listFragment for
      // refresh.
      if (!getResources().getBoolean(R.bool.is_tablet))
      {
        fragment = new DepartureListFragment();
        fragment.mapStop(mStop, mResult, filterMask);
        fragmentTag = DepartureListFragment.class.getName();
        listFragment = fragment;
      }
      else
      {
        fragment = new DepartureListFragment();
        fragment.mapStop(mStop, mResult, filterMask);
        fragmentTag = DepartureListFragment.class.getName();
      }
      // Two-pane layout: list and details side by side.
      if (findViewById(R.id.details_container) != null)
      {
        androidx.fragment.app.FragmentTransaction listTransaction = getSupportFragmentManager().beginTransaction();
        listTransaction.replace(R.id.list_container, fragment, fragmentTag);
        listTransaction.commitAllowingStateLoss();

        DepartureDetailsFragment mapFragment = new DepartureDetailsFragment();
        mapFragment.mStop = mStop;

        androidx.fragment.app.FragmentTransaction detailsTransaction = getSupportFragmentManager().beginTransaction();
        detailsTransaction.replace(R.id.details_container, mapFragment, fragmentTag);
        detailsTransaction.commitAllowingStateLoss();
      }
      else
      {
        // Note: we are replacing an existing fragment.
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No back stack entry is added, unlike the single-pane path of replaceFragment.
        transaction.replace(R.id.main_container, fragment, null);
        transaction.commitAllowingStateLoss();
      }
    }
  }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    // This class's fields are written before the superclass saves its own state.
    StateSaver.saveInstanceState(this, savedInstanceState);
    super.onSaveInstanceState(savedInstanceState);
  }


}
