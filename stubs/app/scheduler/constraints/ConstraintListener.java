// Stand-in for androidx.work.impl.constraints.controllers.ConstraintController.OnConstraintUpdatedCallback
// (WorkManager), under the name the merged WorkManager code in app/scheduler uses (see model.WorkSpec for why
// not the served class).
package app.scheduler.constraints;

/**
 * Declares no methods, unlike WorkManager's callback, which is told when constraints become met or
 * not met.
 */
public interface ConstraintListener {
}
