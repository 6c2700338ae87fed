/*
 * Moves the fragment's mJourneys list and mQueryBuilder into and out of a Bundle, with one key
 * named after each field. JourneyListFragment reaches restore from StateSaver.restoreInstanceState
 * in onCreate, and save from StateSaver.saveInstanceState in onSaveInstanceState.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class JourneyListFragment$$StateSaver<T extends JourneyListFragment> extends Injector.Object<T> {

  /**
   * This map is left empty, so neither field uses a custom Bundler and both go through the
   * helper's Parcelable accessors.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper(
      "com.jaldarel.stockholmcommute.JourneyListFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    target.mJourneys = HELPER.getParcelableArrayList(state, "mJourneys");
    target.mQueryBuilder = HELPER.getParcelable(state, "mQueryBuilder");
  }

  @Override
  public void save(T target, Bundle state) {
    // These keys must match the ones read in restore, or restore would look up keys that were
    // never written.
    HELPER.putParcelableArrayList(state, "mJourneys", target.mJourneys);
    HELPER.putParcelable(state, "mQueryBuilder", target.mQueryBuilder);
  }
}
