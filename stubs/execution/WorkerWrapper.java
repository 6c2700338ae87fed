// Stand-in for androidx.work.impl.WorkerWrapper (WorkManager), under the name the merged WorkManager code in
// app/work uses (see model.WorkSpec for why not the served class). Stopping it only marks it stopped.
package execution;

import app.work.TimeLimitListener;

public class WorkerWrapper implements TimeLimitListener {
    public static final String TAG = workcore.Logger.tagOf("WorkerWrapper");
    public volatile boolean interrupted;

    @Override
    public void onTimeLimitExceeded(String workSpecId) {
        stopWork();
    }

    public void stopWork() {
        interrupted = true;
    }
}
