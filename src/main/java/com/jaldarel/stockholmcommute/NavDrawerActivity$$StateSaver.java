/*
 * Copies the two @State title fields of a NavDrawerActivity to and from a Bundle, keyed by the
 * field names. StateSaver invokes it from the activity's onSaveInstanceState and onCreate.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class NavDrawerActivity$$StateSaver<T extends NavDrawerActivity> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER;

    public NavDrawerActivity$$StateSaver() {
    }

    @Override
    public void restore(T target, Bundle state) {
        target.mDrawerTitle = HELPER.getCharSequence(state, "mDrawerTitle");
        target.mTitle = HELPER.getCharSequence(state, "mTitle");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putCharSequence(state, "mDrawerTitle", target.mDrawerTitle);
        HELPER.putCharSequence(state, "mTitle", target.mTitle);
    }

    static {
        // Built once at class load. The bundler map is empty, and both fields go through the
        // helper's built-in CharSequence accessors.
        HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.NavDrawerActivity$$StateSaver", BUNDLERS);
    }
}
