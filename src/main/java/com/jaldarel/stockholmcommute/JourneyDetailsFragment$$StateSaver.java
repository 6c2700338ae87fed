/*
 * Copies a JourneyDetailsFragment's mJourney field into and out of a Bundle as a Parcelable, for
 * StateSaver's save and restore calls.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class JourneyDetailsFragment$$StateSaver<T extends JourneyDetailsFragment> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.JourneyDetailsFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // Restore and save must use the same "mJourney" key, or the journey is lost across
        // recreation.
        target.mJourney = HELPER.getParcelable(state, "mJourney");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mJourney", target.mJourney);
    }
}
