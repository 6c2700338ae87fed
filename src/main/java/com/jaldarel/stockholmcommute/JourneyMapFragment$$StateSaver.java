/*
 * Copies the fragment's journey and camera flag into a Bundle on save and back out on restore,
 * under the keys "mJourney" and "mMoveMapCamera". Both methods must use the same key strings, so
 * renaming a field means changing the key in save and restore together.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * Saves and restores the @State fields of {@link JourneyMapFragment}.
 */
@SuppressWarnings("unchecked")
public class JourneyMapFragment$$StateSaver<T extends com.jaldarel.stockholmcommute.JourneyMapFragment> extends Injector.Object<T> {

    /**
     * Empty map passed to the helper, because no custom bundler is registered for either field.
     */
    private final static HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private final static InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.JourneyMapFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.mJourney = HELPER.getParcelable(state, "mJourney");
        target.mMoveMapCamera = HELPER.getBoolean(state, "mMoveMapCamera");
    }

    @Override
    public void save(T target, Bundle outState) {
        HELPER.putParcelable(outState, "mJourney", target.mJourney);
        HELPER.putBoolean(outState, "mMoveMapCamera", target.mMoveMapCamera);
    }

}
