/*
 * Saves and restores the overlay fragment's two @State booleans, the one-time camera move flag and
 * the transport-layer flag, to and from a Bundle. There is no parent saver, so no super call is
 * made. The values are stored through the static helper under keys equal to the field names.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * Extends the base injector rather than another saver, so this class covers only the two fields
 * below.
 */
public class LineMapOverlayFragment$$StateSaver<T extends LineMapOverlayFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER;
    static {
        HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.LineMapOverlayFragment$$StateSaver", BUNDLERS);
    }

    @Override
    public void restore(T target, Bundle source) {
        // The keys must match those used in save. The restored camera flag is later overwritten in
        // onCreateView.
        target.mMoveMapCamera = (boolean) HELPER.getBoolean(source, "mMoveMapCamera");
        target.mShowTransportLayer = (boolean) HELPER.getBoolean(source, "mShowTransportLayer");
    }

    @Override
    public void save(T target, Bundle destination) {
        HELPER.putBoolean(destination, "mMoveMapCamera", target.mMoveMapCamera);
        HELPER.putBoolean(destination, "mShowTransportLayer", target.mShowTransportLayer);
    }
}
