/*
 * Runs when a work item's time limit passes. Under the timer's lock it removes the timer entry for
 * its id and, if one was there, also removes the listener and tells it to stop the work.
 */
package app.work;

import execution.WorkerWrapper;
import workcore.Logger;

public final class WorkTimerRunnable implements Runnable {
    public final WorkTimer timer;
    public final String workSpecId;

    public WorkTimerRunnable(WorkTimer workTimer, String str) {
        this.timer = workTimer;
        this.workSpecId = str;
    }

    @Override
    public final void run() {
        synchronized (this.timer.lock) {
            // Removing under the shared lock settles the race with stopTimer: whichever removes
            // the entry first acts, and the other sees null.
            if (((WorkTimerRunnable) this.timer.timeoutRunnables.remove(this.workSpecId)) != null) {
                TimeLimitListener timeLimitListener = (TimeLimitListener) this.timer.listeners.remove(this.workSpecId);
                if (timeLimitListener != null) {
                    // The listener is cast to WorkerWrapper, so any other TimeLimitListener type
                    // would throw ClassCastException here.
                    WorkerWrapper workerWrapper = (WorkerWrapper) timeLimitListener;
                    Logger.get().debug(WorkerWrapper.TAG, String.format("Exceeded time limits on execution for %s", this.workSpecId), new Throwable[0]);
                    // stopWork runs while the timer lock is still held.
                    workerWrapper.stopWork();
                }
            } else {
                Logger.get().debug("WrkTimerRunnable", String.format("Timer with %s is already marked as complete.", new Object[]{this.workSpecId}));
            }
        }
    }
}
