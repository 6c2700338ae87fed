// Stand-in for the ThreadFactory of androidx.work.impl.utils.WorkTimer (WorkManager), under the name the
// merged WorkManager code in app/work uses (see model.WorkSpec for why not the served class).
package threading;

import app.work.WorkTimer;

import java.util.concurrent.ThreadFactory;

public class WorkTimerThreadFactory implements ThreadFactory {
    private final WorkTimer timer;
    private int threadCount;

    public WorkTimerThreadFactory(WorkTimer timer) {
        this.timer = timer;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("WorkManager-WorkTimer-thread-" + threadCount++);
        return thread;
    }
}
