/*
 * Saves the fragment's mMaps list into a Bundle and restores it from one, through the Evernote
 * state library's InjectionHelper. It is reached through the StateSaver calls in the fragment.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class PageLineMapGenericFragment$$StateSaver<T extends PageLineMapGenericFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.PageLineMapGenericFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // Reads the list under the same "mMaps" key that save writes; if the key is absent, mMaps
    // becomes null.
    target.mMaps = HELPER.getParcelableArrayList(state, "mMaps");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelableArrayList(state, "mMaps", target.mMaps);
  }
}
