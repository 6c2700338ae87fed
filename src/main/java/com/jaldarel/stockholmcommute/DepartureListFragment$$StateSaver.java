/*
 * Copies the four @State fields of a DepartureListFragment into a Bundle and back, each under a
 * key equal to the field name, through one shared InjectionHelper. StateSaver.saveInstanceState
 * drives save and StateSaver.restoreInstanceState drives restore. The keys in save and restore
 * must match one for one, so renaming a field means changing both string literals.
 */
package com.jaldarel.stockholmcommute;

import com.evernote.android.state.Injector;

public class DepartureListFragment$$StateSaver<T extends DepartureListFragment> extends Injector.Object<T> {
    private static final java.util.HashMap<String,com.evernote.android.state.Bundler<?>> BUNDLERS = new java.util.HashMap<>();
    /**
     * The helper is named after this saver class, and BUNDLERS is never filled here, so every
     * field goes through the helper's built-in typed put and get methods.
     */
    private static final com.evernote.android.state.InjectionHelper HELPER = new com.evernote.android.state.InjectionHelper(com.jaldarel.stockholmcommute.DepartureListFragment.class.getName() + "$$StateSaver", BUNDLERS);
    @Override
    public void restore (T target, android.os.Bundle state) {
        target.mDepartureFilter = (int)HELPER.getInt(state, "mDepartureFilter");
        target.mDepartures = (java.util.ArrayList<com.jaldarel.stockholmcommute.Departure>)HELPER.<com.jaldarel.stockholmcommute.Departure>getParcelableArrayList(state, "mDepartures");
        target.mOriginalQuery = (java.lang.String)HELPER.getString(state, "mOriginalQuery");
        // mStop is assigned without a cast; the helper's generic return type is inferred as Stop
        // from the field.
        target.mStop = HELPER.getParcelable(state, "mStop");
    }

    @Override
    public void save (T target, android.os.Bundle state) {
        HELPER.putInt(state, "mDepartureFilter", target.mDepartureFilter);
        HELPER.putParcelableArrayList(state, "mDepartures", target.mDepartures);
        HELPER.putString(state, "mOriginalQuery", target.mOriginalQuery);
        HELPER.putParcelable(state, "mStop", target.mStop);
    }
}
