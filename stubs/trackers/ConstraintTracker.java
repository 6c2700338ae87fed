// Stand-in for androidx.work.impl.constraints.trackers.ConstraintTracker (WorkManager), under the name and
// with the fields the merged WorkManager code in app/scheduler reads (see model.WorkSpec for why not the
// served class). Its state is set by whoever tracks it (setState); nothing is watched here.
package trackers;

import app.scheduler.constraints.ConstraintController;

import java.util.LinkedHashSet;
import java.util.Set;

public class ConstraintTracker {
    public static final String TAG = work.Logger.tagWithPrefix("ConstraintTracker");
    public final Object lock = new Object();
    public final Set listeners = new LinkedHashSet();
    public Object currentState;
    private final Object initialState;

    public ConstraintTracker(Object initialState) {
        this.initialState = initialState;
    }

    public Object getInitialState() {
        return initialState;
    }

    /**
     * Does nothing here, whereas WorkManager's tracker subclasses start watching system state.
     */
    public void startTracking() {
    }

    public void removeListener(ConstraintController controller) {
        synchronized (lock) {
            listeners.remove(controller);
        }
    }

    /**
     * Notifies every listener even when the state is unchanged; WorkManager's setState skips equal
     * values.
     */
    public void setState(Object state) {
        synchronized (lock) {
            currentState = state;
            for (Object listener : listeners.toArray()) {
                ConstraintController controller = (ConstraintController) listener;
                controller.currentState = state;
                controller.notifyCallback(controller.callback, state);
            }
        }
    }
}
