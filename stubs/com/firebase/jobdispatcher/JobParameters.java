// Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher): not served by any registry
// reached here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getService();

    String getTag();

    JobTrigger getTrigger();

    Bundle getExtras();
}
