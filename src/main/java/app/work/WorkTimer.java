/*
 * Gives each work item, keyed by its string id, a ten-minute time limit. startTimer schedules a
 * WorkTimerRunnable on one background thread and records it with a TimeLimitListener. stopTimer,
 * or the runnable when it fires, removes the entries again. All map access is under lock, which
 * WorkTimerRunnable shares, so a stop and a firing for the same id run one after the other.
 */
package app.work;

import threading.WorkTimerThreadFactory;
import workcore.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkTimer {
    public static final String TAG = Logger.tagOf("WorkTimer");
    public final ScheduledExecutorService executor;
    /**
     * listeners and timeoutRunnables use the same ids and are added and removed together.
     */
    public final HashMap listeners = new HashMap();
    public final Object lock = new Object();
    public final HashMap timeoutRunnables = new HashMap();

    public WorkTimer() {
        WorkTimerThreadFactory f = new WorkTimerThreadFactory(this);
        this.executor = Executors.newSingleThreadScheduledExecutor(f);
    }

    public final void startTimer(String str, TimeLimitListener timeLimitListener) {
        synchronized (this.lock) {
            Logger.get().debug(TAG, String.format("Starting timer for %s", new Object[]{str}));
            // Clears any earlier entries for the id before recording new ones.
            stopTimer(str);
            WorkTimerRunnable wrkTimerRunnable = new WorkTimerRunnable(this, str);
            this.timeoutRunnables.put(str, wrkTimerRunnable);
            this.listeners.put(str, timeLimitListener);
            // 600000 ms is ten minutes. stopTimer does not cancel this task; it only removes the
            // map entries that the runnable checks when it fires.
            this.executor.schedule(wrkTimerRunnable, 600000L, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopTimer(String str) {
        synchronized (this.lock) {
            // The listener is removed only when a runnable was registered, so stopping an unknown
            // id does nothing.
            if (((WorkTimerRunnable) this.timeoutRunnables.remove(str)) != null) {
                Logger.get().debug(TAG, String.format("Stopping timer for %s", new Object[]{str}));
                this.listeners.remove(str);
            }
        }
    }
}
