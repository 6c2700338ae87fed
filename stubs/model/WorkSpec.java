// Stand-in for androidx.work.impl.model.WorkSpec with its androidx.work.Constraints (WorkManager), under the
// name the merged WorkManager code in app/scheduler uses. That code reads R8-inlined fields that are private
// or getters in the served work-runtime, so it cannot use the real classes without being rewritten.
package model;

import work.TimeLimitListener;

public class WorkSpec {
    public String id;
    public Constraints constraints = new Constraints();

    public static class Constraints {
        public boolean requiresBatteryNotLow;
        public boolean requiresCharging;
        public boolean requiresStorageNotLow;
        public TimeLimitListener requiredNetworkType = TimeLimitListener.NOT_REQUIRED;
    }
}
