/*
 * Saves the fragment's mDeviations list into a Bundle and restores it from one, using the Evernote
 * state library's InjectionHelper. The fragment's StateSaver.saveInstanceState and
 * restoreInstanceState calls dispatch to this class.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class PageFavoriteTrafficStatusFragment$$StateSaver<T extends PageFavoriteTrafficStatusFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.PageFavoriteTrafficStatusFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The "mDeviations" key must match the key used in save, or the restored list comes back null.
    target.mDeviations = HELPER.getParcelableArrayList(state, "mDeviations");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelableArrayList(state, "mDeviations", target.mDeviations);
  }
}
