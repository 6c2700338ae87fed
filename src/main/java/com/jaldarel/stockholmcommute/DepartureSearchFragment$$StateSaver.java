/*
 * Copies the fragment's mDepartureSuggestion stop into and out of a saved-state Bundle under the
 * key "mDepartureSuggestion", through one shared InjectionHelper. save and restore must use the
 * same key so that a stop written before recreation is read back onto the new fragment.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DepartureSearchFragment$$StateSaver<T extends DepartureSearchFragment> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.DepartureSearchFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {

        target.mDepartureSuggestion = (Stop) HELPER.getParcelable(state, "mDepartureSuggestion");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mDepartureSuggestion", target.mDepartureSuggestion);
    }
}
