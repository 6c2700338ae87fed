// Stand-in for androidx.work.impl.constraints.trackers.Trackers (WorkManager), under the name the merged
// WorkManager code in app/scheduler uses (see model.WorkSpec for why not the served class). The trackers
// start as: battery not low, not charging, connected validated unmetered not-roaming network, storage not low.
package trackers;

import android.content.Context;

import constraintstate.NetworkState;
import executor.ForegroundProcessor;

public class Trackers {
    private static Trackers instance;

    public final ConstraintTracker batteryChargingTracker = new ConstraintTracker(Boolean.FALSE);
    public final ConstraintTracker batteryNotLowTracker = new ConstraintTracker(Boolean.TRUE);
    public final ConstraintTracker networkStateTracker =
            new ConstraintTracker(new NetworkState(true, true, false, true));
    public final ConstraintTracker storageNotLowTracker = new ConstraintTracker(Boolean.TRUE);

    private Trackers() {
    }

    /**
     * Ignores both arguments; WorkManager's trackers read device state through the context, but
     * these change only through setState.
     */
    public static synchronized Trackers getInstance(Context context, ForegroundProcessor taskExecutor) {
        if (instance == null) {
            instance = new Trackers();
        }
        return instance;
    }
}
