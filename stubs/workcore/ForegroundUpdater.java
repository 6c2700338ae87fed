// Stand-in for androidx.work.ForegroundUpdater (WorkManager), under the name the merged WorkManager code in
// app/work uses (see model.WorkSpec for why not the served class).
package workcore;

/**
 * Declares no methods, unlike WorkManager's ForegroundUpdater with setForegroundAsync.
 */
public interface ForegroundUpdater {
}
