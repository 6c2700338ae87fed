/*
 * Hosts a JourneyMapFragment for a single journey inside the navigation-drawer layout. On a fresh
 * start it checks that Google Play services are available and, if not, shows a resolution dialog
 * or an error toast. The journey comes from saved state or, when the launching intent has extras,
 * from the FragmentHolder singleton, which is cleared after the handoff. mJourney is saved and
 * restored through the StateSaver helper.
 */
package com.jaldarel.stockholmcommute;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.ui2.FragmentHolder;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SupportErrorDialogFragment;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.common.ConnectionResult;

public class JourneyMapActivity
  extends NavDrawerActivity
{
  private static final int REQ_GMSERVICE = 1000;

  @State Journey mJourney;

  @Override
  public int getSelectedItemPosition() {
      return 0;
  }

  @Override
  public int getLayoutId() {
      return R.layout.activity_journey_map;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores mJourney before the intent handling below checks it for null.
    StateSaver.restoreInstanceState(this, savedInstanceState);

    setTitle(getString(R.string.title_journey_planner));

    // Turns off the drawer indicator on this screen.
    drawerToggle.setDrawerIndicatorEnabled(false);

    // Play services are checked only on a fresh start, not after recreation.
    if (savedInstanceState == null) {
      GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
      int result = availability.isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
      // 0: Play Services are ready to use
      if (result == 0) {
          // Routed to onActivityResult, where the REQ_GMSERVICE case does nothing.
          onActivityResult(REQ_GMSERVICE, Activity.RESULT_OK, null);
      } else {
          android.app.Dialog errorDialog;
          // A resolvable error that comes with a dialog is shown through a
          // SupportErrorDialogFragment, so the fragment manager owns the dialog; otherwise the
          // error text, if any, is toasted.
          if (availability.isUserResolvableError(result)
              && (errorDialog = availability.getErrorDialog(this, result, REQ_GMSERVICE, null)) != null) {
              SupportErrorDialogFragment.newInstance(errorDialog, null).show(getSupportFragmentManager(), "GooglePlayServicesErrorDialog");
          } else {
              String errorText = availability.getErrorString(result);
              if (errorText != null) {
                  Toast.makeText(this, errorText, Toast.LENGTH_LONG).show();
              }
          }
      }
    }

    Intent intent = getIntent();
    // Extras mark a launch that passed the journey through FragmentHolder; a restored mJourney
    // takes precedence over the holder value.
    if (intent.getExtras() != null) {
      if (mJourney == null) {
        mJourney = (Journey) FragmentHolder.getInstance().fragment;
      }
      JourneyMapFragment fragment = new JourneyMapFragment();
      fragment.mJourney = mJourney;
      replaceFragment(R.id.main_container, fragment, fragment.getTag(), false);
      // Cleared so that a later launch cannot pick up this journey.
      FragmentHolder.getInstance().fragment = null;
    } else if (savedInstanceState == null) {
      JourneyMapFragment fragment = new JourneyMapFragment();
      fragment.mJourney = mJourney;
      String name = JourneyMapFragment.class.getName();
      FragmentManager fragmentManager = getSupportFragmentManager();
      androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.main_container, fragment, name);
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Results for the Play services request stop here; any other request code goes to the
      // superclass.
      case REQ_GMSERVICE:
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves mJourney before the superclass writes its own state.
    StateSaver.saveInstanceState(this, outState);
    super.onSaveInstanceState(outState);
  }
}
