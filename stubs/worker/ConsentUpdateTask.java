package worker;

import android.app.Activity;

import callbacks.IndexedCallback;
import consent.ConsentRequestParams;
import handlers.IndexedHandler;
import request.RequestRunner;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). A consent-information update retry; no consent server is reached here, so it succeeds.
 */
public class ConsentUpdateTask implements Runnable {
    public final IndexedCallback onSuccess;

    public ConsentUpdateTask(RequestRunner runner, Activity activity, ConsentRequestParams params,
                             IndexedCallback onSuccess, IndexedHandler onFailure) {
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        onSuccess.run();
    }
}
