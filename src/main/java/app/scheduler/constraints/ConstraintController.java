/*
 * Tracks which work specs depend on one constraint and reports changes in that constraint to a
 * listener. track picks the matching spec ids, then registers with the shared ConstraintTracker,
 * which reads its initial state and starts tracking when it gains its first listener; with no
 * matching spec it unregisters instead. notifyCallback turns the stored state into either a
 * not-met report for all ids or a per-id all-constraints-met check.
 */
package app.scheduler.constraints;

import constraintstate.WorkConstraintsCallback;
import constraintstate.WorkConstraintsTracker;

import java.util.ArrayList;
import java.util.Collection;

import model.WorkSpec;

import trackers.ConstraintTracker;

import work.Logger;

public abstract class ConstraintController {
    public ConstraintListener callback;
    /**
     * Last state seen from the tracker; null until track copies it.
     */
    public Object currentState;
    public final ConstraintTracker tracker;
    public final ArrayList workSpecIds = new ArrayList();

    public ConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returning true means the constraint is unsatisfied for the given state, as notifyCallback
     * uses it.
     */
    public abstract boolean isStateMet(Object obj);

    public abstract boolean matchesWorkSpec(WorkSpec workSpec);

    public final void track(Collection workSpecs) {
        // Ids are rebuilt from scratch on each call, so specs no longer passed stop being tracked.
        this.workSpecIds.clear();
        for (WorkSpec spec : (Collection<WorkSpec>) workSpecs)
            if (matchesWorkSpec(spec))
                this.workSpecIds.add(spec.id);
        if (this.workSpecIds.isEmpty()) {
            this.tracker.removeListener(this);
        } else {
            ConstraintTracker tracker = this.tracker;
            synchronized (tracker.lock) {
                // When add reports no change, the state copy and notify inside are skipped.
                if (tracker.listeners.add(this)) {
                    // The first listener reads the initial state and starts tracking.
                    if (tracker.listeners.size() == 1) {
                        tracker.currentState = tracker.getInitialState();
                        Logger
                                .get()
                                .log(ConstraintTracker.TAG, String
                                        .format("%s: initial state = %s", tracker.getClass().getSimpleName(), tracker.currentState));
                        tracker.startTracking();
                    }
                    this.currentState = tracker.currentState;
                    notifyCallback(this.callback, this.currentState);
                }
            }
        }
        // Notifies again with the stored state; with no matching ids notifyCallback does nothing.
        notifyCallback(this.callback, this.currentState);
    }

    public final void notifyCallback(ConstraintListener constraintTracker, Object o) {
        if (!this.workSpecIds.isEmpty()) {
            if (constraintTracker == null)
                return;
            // A null state counts as unsatisfied and goes to onConstraintNotMet; the listener must
            // be a WorkConstraintsTracker for both casts.
            if (o != null && !isStateMet(o)) {
                ArrayList arrayList = this.workSpecIds;
                WorkConstraintsTracker constraintTracker0 = (WorkConstraintsTracker) constraintTracker;
                synchronized (constraintTracker0.lock) {
                    // Only ids whose every constraint is met are passed on; the list may be empty.
                    ArrayList handle = new ArrayList();
                    for (String workSpecId : (ArrayList<String>) arrayList)
                        if (constraintTracker0.areAllConstraintsMet(workSpecId)) {
                            Logger.get()
                                    .log(WorkConstraintsTracker.TAG, String.format("Constraints met for %s", workSpecId));
                            handle.add(workSpecId);
                        }
                    WorkConstraintsCallback constraintCallback = constraintTracker0.callback;
                    if (constraintCallback != null)
                        constraintCallback.onAllConstraintsMet(handle);
                }
            } else {
                ArrayList arrayList = this.workSpecIds;
                ((WorkConstraintsTracker) constraintTracker).onConstraintNotMet(arrayList);
            }
        }
    }
}
