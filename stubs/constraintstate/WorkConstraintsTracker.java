// Stand-in for androidx.work.impl.constraints.WorkConstraintsTracker (WorkManager), under the name the merged
// WorkManager code in app/scheduler uses (see model.WorkSpec for why not the served class). It tracks the
// given controllers: all constraints of a work spec are met when no controller holds it back.
package constraintstate;

import app.scheduler.constraints.ConstraintController;
import app.scheduler.constraints.ConstraintListener;

import java.util.List;

public class WorkConstraintsTracker implements ConstraintListener {
    public static final String TAG = work.Logger.tagWithPrefix("WorkConstraintsTracker");
    public final Object lock = new Object();
    public final WorkConstraintsCallback callback;
    private final ConstraintController[] controllers;

    public WorkConstraintsTracker(WorkConstraintsCallback callback, ConstraintController... controllers) {
        this.callback = callback;
        this.controllers = controllers;
        for (ConstraintController controller : controllers) {
            controller.callback = this;
        }
    }

    public boolean areAllConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                if (controller.currentState != null && controller.isStateMet(controller.currentState)
                        && controller.workSpecIds.contains(workSpecId)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Only the not-met path reaches the callback; the WorkManager tracker also reports ready specs
     * through onAllConstraintsMet, which this class never calls.
     */
    public void onConstraintNotMet(List workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }
}
