/*
 * Writes the three @State Stop fields of JourneySearchFragment into a Bundle and reads them back,
 * each under its own field name as key, through one shared InjectionHelper. The fragment calls
 * save from onSaveInstanceState and restore from onCreate, so the keys written here are the ones
 * restore later reads.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

@SuppressWarnings("unchecked")
public class JourneySearchFragment$$StateSaver<T extends com.jaldarel.stockholmcommute.JourneySearchFragment> extends com.evernote.android.state.Injector.Object<T> {

    private static final java.util.HashMap<String, com.evernote.android.state.Bundler<?>> BUNDLERS;
    private static final com.evernote.android.state.InjectionHelper HELPER;

    static {
        // No custom bundlers are added, so this map stays empty.
        BUNDLERS = new java.util.HashMap<String, com.evernote.android.state.Bundler<?>>();
        HELPER = new com.evernote.android.state.InjectionHelper("com.jaldarel.stockholmcommute.JourneySearchFragment$$StateSaver", BUNDLERS);
    }

    @Override
    public void restore(T object, Bundle bundle) {
        // The keys must match the ones save writes, and the casts expect each stored Parcelable to
        // be a Stop.
        object.mFromSuggestion = (com.jaldarel.stockholmcommute.Stop) HELPER.getParcelable(bundle, "mFromSuggestion");
        object.mToSuggestion = (com.jaldarel.stockholmcommute.Stop) HELPER.getParcelable(bundle, "mToSuggestion");
        object.mViaSuggestion = (com.jaldarel.stockholmcommute.Stop) HELPER.getParcelable(bundle, "mViaSuggestion");
    }

    @Override
    public void save(T object, Bundle bundle) {
        HELPER.putParcelable(bundle, "mFromSuggestion", object.mFromSuggestion);
        HELPER.putParcelable(bundle, "mToSuggestion", object.mToSuggestion);
        HELPER.putParcelable(bundle, "mViaSuggestion", object.mViaSuggestion);
    }
}
