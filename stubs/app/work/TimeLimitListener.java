// Stand-in for androidx.work.impl.utils.WorkTimer.TimeLimitExceededListener (WorkManager), under the name the
// merged WorkManager code in app/work uses (see model.WorkSpec for why not the served class).
package app.work;

public interface TimeLimitListener {
    void onTimeLimitExceeded(String workSpecId);
}
