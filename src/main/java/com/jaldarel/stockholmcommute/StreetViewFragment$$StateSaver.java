/*
 * Copies the four @State fields of a StreetViewFragment into and out of a Bundle through the
 * library's InjectionHelper. save writes each field and restore reads it back under a key equal to
 * the field's name, so each key must match between the two methods. The fields are assigned
 * directly, so they must stay visible to this class.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * Automatically saves and restores objects in the state bundle.
 */
public class StreetViewFragment$$StateSaver<T extends com.jaldarel.stockholmcommute.StreetViewFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.StreetViewFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(final T target, final Bundle source) {
        target.mCompassMode = HELPER.getBoolean(source, "mCompassMode");
        target.mCoordinate = HELPER.getParcelable(source, "mCoordinate");
        // mHeading goes through the boxed-Float calls so a null heading survives the round trip;
        // onSensorChanged later treats null as 0.
        target.mHeading = (Float) HELPER.getBoxedFloat(source, "mHeading");
        target.mStop = HELPER.getParcelable(source, "mStop");
    }

    @Override
    public void save(final T source, final Bundle target) {
        HELPER.putBoolean(target, "mCompassMode", source.mCompassMode);
        HELPER.putParcelable(target, "mCoordinate", source.mCoordinate);
        HELPER.putBoxedFloat(target, "mHeading", source.mHeading);
        HELPER.putParcelable(target, "mStop", source.mStop);
    }
}
