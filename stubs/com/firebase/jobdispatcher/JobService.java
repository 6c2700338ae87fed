// Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher): not served by any registry
// reached here. Started by GooglePlayDriver's intent, it runs onStartJob on the main thread; the service
// stops when every started job has finished (jobFinished, or onStartJob answering false).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {
    private int runningJobs;
    private int lastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * needsReschedule is ignored and onStopJob is never called here; the library reschedules on
     * request and calls onStopJob when a running job is stopped.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (--runningJobs <= 0) {
            runningJobs = 0;
            stopSelf(lastStartId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Job job = new Job.Builder(new ValidationEnforcer())
                .setService(getClass())
                .setTag(extras.getString(GooglePlayDriver.EXTRA_TAG))
                .setExtras(extras)
                .build();
        runningJobs++;
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
