// Stand-in for androidx.work.NetworkType (WorkManager), under the name the merged WorkManager code in
// app/scheduler uses (see model.WorkSpec for why not the served class).
package work;

public enum TimeLimitListener {
    NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED, TEMPORARILY_UNMETERED
}
