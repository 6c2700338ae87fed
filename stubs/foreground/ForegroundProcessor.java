// Stand-in for androidx.work.impl.foreground.ForegroundProcessor (WorkManager), under the name the merged
// WorkManager code in app/work uses (see model.WorkSpec for why not the served class).
package foreground;

/**
 * Empty, unlike WorkManager's ForegroundProcessor, which declares startForeground.
 */
public interface ForegroundProcessor {
}
