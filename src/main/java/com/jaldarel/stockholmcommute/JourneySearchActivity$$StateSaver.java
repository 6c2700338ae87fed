/*
 * Saves and restores the journey search activity's two @State fields, the planner result and the
 * query builder, to and from a Bundle. The parent saver runs first in both directions, so the
 * parent's fields are handled before these. The static InjectionHelper does the Parcelable puts
 * and gets under fixed string keys. Restore reads back only what save wrote under the same keys.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class JourneySearchActivity$$StateSaver<T extends JourneySearchActivity> extends NavDrawerActivity$$StateSaver<T> {
    /**
     * Handed to the helper when it is built; nothing in this class adds entries to it.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER;
    static {
        HELPER = new InjectionHelper("com.jaldarel.stockholmcommute.JourneySearchActivity$$StateSaver", BUNDLERS);
    }

    @Override
    public void restore(T target, Bundle source) {
        // Restores the parent's fields before this class's own, in the same order that save writes
        // them.
        super.restore(target, source);
        // Each key is the field's own name and must match the key used in save, or the field comes
        // back unset.
        target.mJourneyPlannerResult = (JourneyPlannerResult) HELPER.getParcelable(source, "mJourneyPlannerResult");
        target.mQueryBuilder = (JourneyPlannerQueryBuilder) HELPER.getParcelable(source, "mQueryBuilder");
    }

    @Override
    public void save(T target, Bundle destination) {
        super.save(target, destination);
        HELPER.putParcelable(destination, "mJourneyPlannerResult", target.mJourneyPlannerResult);
        HELPER.putParcelable(destination, "mQueryBuilder", target.mQueryBuilder);
    }
}
