// Stand-in for androidx.work.impl.utils.taskexecutor.TaskExecutor (WorkManager), under the name the merged
// WorkManager code in app/scheduler uses (see model.WorkSpec for why not the served class).
package executor;

/**
 * Empty, unlike TaskExecutor, which declares its executor methods.
 */
public interface ForegroundProcessor {
}
