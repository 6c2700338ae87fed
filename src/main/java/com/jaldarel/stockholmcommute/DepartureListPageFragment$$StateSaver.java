/*
 * Saves and restores the single @State field of DepartureListPageFragment, mDepartures, as a
 * parcelable ArrayList under the key "mDepartures". The helper is named after this saver class and
 * BUNDLERS is left empty, so the list goes through the typed parcelable methods. save and restore
 * must keep using the same key.
 */
package com.jaldarel.stockholmcommute;

import com.evernote.android.state.Injector;

public class DepartureListPageFragment$$StateSaver<T extends DepartureListPageFragment> extends Injector.Object<T> {
    private static final java.util.HashMap<String,com.evernote.android.state.Bundler<?>> BUNDLERS = new java.util.HashMap<>();
    private static final com.evernote.android.state.InjectionHelper HELPER = new com.evernote.android.state.InjectionHelper(com.jaldarel.stockholmcommute.DepartureListPageFragment.class.getName() + "$$StateSaver", BUNDLERS);
    @Override
    public void restore (T target, android.os.Bundle state) {
        target.mDepartures = (java.util.ArrayList<com.jaldarel.stockholmcommute.Departure>)HELPER.<com.jaldarel.stockholmcommute.Departure>getParcelableArrayList(state, "mDepartures");
    }

    @Override
    public void save (T target, android.os.Bundle state) {
        HELPER.putParcelableArrayList(state, "mDepartures", target.mDepartures);
    }
}
