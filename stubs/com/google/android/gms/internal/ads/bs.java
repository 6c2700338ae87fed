// Stand-in for androidx.work.impl.model.WorkSpecDao (WorkManager), under the R8 name that
// app/work/WorkForegroundUpdater uses (see model.WorkSpec for why not the served class).
package com.google.android.gms.internal.ads;

public interface bs {
}
