/*
 * Copies the fragment's mDeviation into a Bundle and back under the key "mDeviation", using the
 * state library's injection helper. Save and restore must use the same key so that a recreated
 * fragment gets back the deviation it was showing.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class TrafficStatusDetailsFragment$$StateSaver<T extends TrafficStatusDetailsFragment> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.TrafficStatusDetailsFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mDeviation", target.mDeviation);
    }

    @Override
    public void restore(T target, Bundle state) {
        target.mDeviation = HELPER.getParcelable(state, "mDeviation");
    }
}
