/*
 * Saves and restores the mDeviations list of a TrafficStatusNotificationFragment in a Bundle
 * through the state library's InjectionHelper, using the same "mDeviations" key in both
 * directions.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class TrafficStatusNotificationFragment$$StateSaver<T extends TrafficStatusNotificationFragment> extends Injector.Object<T>{

  /**
   * No custom bundlers are registered for this class.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper(TrafficStatusNotificationFragment$$StateSaver.class.getName(), BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    target.mDeviations = HELPER.getParcelableArrayList(state, "mDeviations");

  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelableArrayList(state, "mDeviations", target.mDeviations);

  }
}
