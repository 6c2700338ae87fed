// Stand-in for androidx.work.impl.utils.taskexecutor.TaskExecutor (WorkManager), under the name the merged
// WorkManager code in app/work uses (see model.WorkSpec for why not the served class).
package taskexecutor;

/**
 * Declares no methods, unlike WorkManager's TaskExecutor.
 */
public interface TaskExecutor {
}
