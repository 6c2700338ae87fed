/*
 * Stores the task executor and foreground processor a ForegroundUpdater implementation works with,
 * plus the value returned by the work database's n() call. The constructor does nothing else, and
 * the static block calls Logger.tagOf once when the class loads.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.ads.bs;

import foreground.ForegroundProcessor;
import taskexecutor.TaskExecutor;
import workcore.ForegroundUpdater;
import workcore.Logger;

public final class WorkForegroundUpdater implements ForegroundUpdater {
    public final ForegroundProcessor foregroundProcessor;
    public final bs workSpecDao;
    public final TaskExecutor taskExecutor;

    static {
        Logger.tagOf("WMFgUpdater");
    }

    public WorkForegroundUpdater(WorkDatabase workDatabase, TaskExecutor taskExecutor, ForegroundProcessor foregroundProcessor) {
        this.taskExecutor = taskExecutor;
        this.foregroundProcessor = foregroundProcessor;
        this.workSpecDao = workDatabase.n();
    }
}
