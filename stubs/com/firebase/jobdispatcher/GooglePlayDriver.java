// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher): not served by any
// registry reached here, and the real driver hands jobs to Google Play services, which no machine here has.
// This driver starts the job's JobService at once with an intent that carries the job's tag (its
// execution window is not waited for).
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver implements Driver {
    static final String EXTRA_TAG = "tag";

    private final Context context;
    private final ValidationEnforcer validator = new ValidationEnforcer();

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent().setComponent(new ComponentName(context, job.getService()));
        intent.putExtra(EXTRA_TAG, job.getTag());
        if (job.getExtras() != null) {
            intent.putExtras(job.getExtras());
        }
        return context.startService(intent) != null ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
    }

    @Override
    public ValidationEnforcer getValidator() {
        return validator;
    }
}
