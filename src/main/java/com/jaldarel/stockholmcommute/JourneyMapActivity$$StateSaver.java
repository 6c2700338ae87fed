/*
 * Adds one field to the navigation-drawer activity's state helper: mJourney is written and read
 * under the key "mJourney" after the superclass has handled its own fields.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class JourneyMapActivity$$StateSaver<T extends JourneyMapActivity> extends NavDrawerActivity$$StateSaver<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper(
      "com.jaldarel.stockholmcommute.JourneyMapActivity$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The superclass goes first, so inherited fields are in place before mJourney; save keeps the
    // same order.
    super.restore(target, state);
    target.mJourney = HELPER.getParcelable(state, "mJourney");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putParcelable(state, "mJourney", target.mJourney);
  }
}
