// Stand-in for androidx.work.impl.constraints.WorkConstraintsCallback (WorkManager), under the name the
// merged WorkManager code in app/scheduler uses (see model.WorkSpec for why not the served class).
package constraintstate;

import java.util.List;

public interface WorkConstraintsCallback {
    void onAllConstraintsMet(List workSpecIds);

    void onAllConstraintsNotMet(List workSpecIds);
}
