/*
 * Copies the five @State fields of FindStopMapFragment into a Bundle and back. Each field is
 * stored under a key equal to its name. save and restore must use the same key and the same type
 * for a field, so a new field needs a matching line in both methods.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * Saves and restores the instance state of the class FindStopMapFragment.
 **/
public class FindStopMapFragment$$StateSaver<T extends FindStopMapFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.FindStopMapFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle source) {
        target.mIsAddressSearchEnabled = HELPER.getBoolean(source, "mIsAddressSearchEnabled");
        target.mIsSelectStopDisabled = HELPER.getBoolean(source, "mIsSelectStopDisabled");
        target.mMoveMapCamera = HELPER.getBoolean(source, "mMoveMapCamera");
        target.mShowTransportLayer = HELPER.getBoolean(source, "mShowTransportLayer");
        // putParcelableArrayList needs an ArrayList of Parcelable elements, so Stop must stay
        // Parcelable for mStops to be saved.
        target.mStops = HELPER.getParcelableArrayList(source, "mStops");
    }

    @Override
    public void save(T target, Bundle outState) {
        HELPER.putBoolean(outState, "mIsAddressSearchEnabled", target.mIsAddressSearchEnabled);
        HELPER.putBoolean(outState, "mIsSelectStopDisabled", target.mIsSelectStopDisabled);
        HELPER.putBoolean(outState, "mMoveMapCamera", target.mMoveMapCamera);
        HELPER.putBoolean(outState, "mShowTransportLayer", target.mShowTransportLayer);
        HELPER.putParcelableArrayList(outState, "mStops", target.mStops);
    }

}
