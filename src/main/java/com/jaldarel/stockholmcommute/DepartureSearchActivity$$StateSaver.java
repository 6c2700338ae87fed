/*
 * Extends the saver generated for NavDrawerActivity with the three @State fields of
 * DepartureSearchActivity. Each method first lets the parent saver handle its own fields in the
 * same Bundle, then handles the fields declared here under keys named after them. Keys used here
 * must therefore not clash with those used by the parent saver.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class DepartureSearchActivity$$StateSaver<T extends DepartureSearchActivity> extends NavDrawerActivity$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER;

    static {
        HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.DepartureSearchActivity$$StateSaver", DepartureSearchActivity$$StateSaver.BUNDLERS);
    }

    @Override
    public void restore(final T target, final Bundle savedState) {
        // The parent's fields are restored first from the same bundle.
        super.restore(target, savedState);
        final InjectionHelper helper = DepartureSearchActivity$$StateSaver.HELPER;
        // Each cast holds only because save stored a value of that type under the same key.
        target.mDepartureResult = (DepartureResult)helper.getParcelable(savedState, "mDepartureResult");
        target.mStop = (Stop)helper.getParcelable(savedState, "mStop");
        target.mStopFromMap = (Suggestion)helper.getParcelable(savedState, "mStopFromMap");
    }

    @Override
    public void save(final T target, final Bundle bundle) {
        // The parent writes its fields into the same bundle before the ones below.
        super.save(target, bundle);
        final InjectionHelper helper = DepartureSearchActivity$$StateSaver.HELPER;
        helper.putParcelable(bundle, "mDepartureResult", target.mDepartureResult);
        helper.putParcelable(bundle, "mStop", target.mStop);
        helper.putParcelable(bundle, "mStopFromMap", target.mStopFromMap);
    }
}
