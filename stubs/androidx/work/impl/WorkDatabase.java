// Stand-in for androidx.work.impl.WorkDatabase (WorkManager; a Room database), with the R8 name n() of its
// workSpecDao() that app/work/WorkForegroundUpdater calls. work-runtime is not on the class path (see
// model.WorkSpec); if it is ever added, this file must go.
package androidx.work.impl;

import com.google.android.gms.internal.ads.bs;

/**
 * Declares only n(), with no body; the real WorkDatabase is a Room database that Room generates
 * code for, which this abstract class is not.
 */
public abstract class WorkDatabase {
    public abstract bs n();
}
