/*
 * Saves and restores DepartureDetailsFragment's single field mStop as a parcelable under the key
 * "mStop". Unlike the activity's saver it has no parent saver to call first. The fragment reaches
 * it from onCreate and onSaveInstanceState.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DepartureDetailsFragment$$StateSaver<T extends DepartureDetailsFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.DepartureDetailsFragment$$StateSaver", BUNDLERS);

  public void restore(T target, Bundle savedInstanceState) {
    target.mStop = (Stop) HELPER.getParcelable(savedInstanceState, "mStop");
  }

  public void save(T target, Bundle outState) {
    HELPER.putParcelable(outState, "mStop", target.mStop);
  }
}
