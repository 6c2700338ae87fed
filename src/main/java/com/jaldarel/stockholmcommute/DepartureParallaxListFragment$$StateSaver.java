/*
 * Saves and restores the four @State fields of DepartureParallaxListFragment through the state
 * library's InjectionHelper. The fragment calls StateSaver.saveInstanceState and
 * StateSaver.restoreInstanceState, and these reach save and restore here. Each field is written
 * under a key equal to its field name and read back under the same key. The key and the value type
 * in save must therefore match those in restore.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DepartureParallaxListFragment$$StateSaver<T extends DepartureParallaxListFragment> extends Injector.Object<T> {
    /**
     * No custom bundlers are added within this class, so the helper handles only the put/get types
     * it is called with below.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER;

    static {
        HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.DepartureParallaxListFragment$$StateSaver", DepartureParallaxListFragment$$StateSaver.BUNDLERS);
    }

    @Override
    public void restore(final T target, final Bundle savedState) {
        final InjectionHelper helper = DepartureParallaxListFragment$$StateSaver.HELPER;
        target.mDepartureFilter = helper.getInt(savedState, "mDepartureFilter");
        target.mDepartures = helper.getParcelableArrayList(savedState, "mDepartures");
        target.mOriginalQuery = helper.getString(savedState, "mOriginalQuery");
        // getParcelable returns a general Parcelable, so this cast holds only because save stored
        // a Stop under "mStop".
        target.mStop = (Stop)helper.getParcelable(savedState, "mStop");
    }

    @Override
    public void save(final T target, final Bundle bundle) {
        final InjectionHelper helper = DepartureParallaxListFragment$$StateSaver.HELPER;
        helper.putInt(bundle, "mDepartureFilter", target.mDepartureFilter);
        helper.putParcelableArrayList(bundle, "mDepartures", target.mDepartures);
        helper.putString(bundle, "mOriginalQuery", target.mOriginalQuery);
        helper.putParcelable(bundle, "mStop", target.mStop);
    }
}
