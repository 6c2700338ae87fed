/*
 * Saves and restores DepartureActivity's mResult and mStop in a Bundle as parcelables under their
 * field names, after the parent saver handles the inherited fields. The activity reaches it
 * through StateSaver.saveInstanceState and StateSaver.restoreInstanceState.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class DepartureActivity$$StateSaver<T extends DepartureActivity> extends NavDrawerActivity$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.DepartureActivity$$StateSaver", BUNDLERS);

  public void restore(T target, Bundle savedInstanceState) {
    // The parent runs first, so inherited fields are restored before this class's own fields.
    super.restore(target, savedInstanceState);
    // The keys must match the ones save uses below.
    target.mResult = (DepartureResult) HELPER.getParcelable(savedInstanceState, "mResult");
    target.mStop = (Stop) HELPER.getParcelable(savedInstanceState, "mStop");
  }

  public void save(T target, Bundle outState) {
    super.save(target, outState);
    HELPER.putParcelable(outState, "mResult", target.mResult);
    HELPER.putParcelable(outState, "mStop", target.mStop);
  }
}
