/*
 * Saves and restores JourneyDetailsPageFragment's mJourneys for StateSaver. save puts the list
 * into the Bundle as a parcelable array list under "mJourneys", and restore reads it back under
 * that same key, so the two keys must match.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class JourneyDetailsPageFragment$$StateSaver<T extends JourneyDetailsPageFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.JourneyDetailsPageFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelableArrayList(state, "mJourneys", target.mJourneys);
    }

    @Override
    public void restore(T target, Bundle state) {
        target.mJourneys = HELPER.getParcelableArrayList(state, "mJourneys");
    }
}
