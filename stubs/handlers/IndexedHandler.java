package handlers;

import tasks.ConsentInfo;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). The failure callback of a consent retry: the retry is no longer in progress.
 */
public class IndexedHandler implements Runnable {
    public final int kind;
    public final ConsentInfo info;

    public IndexedHandler(int kind, ConsentInfo info) {
        this.kind = kind;
        this.info = info;
    }

    @Override
    public void run() {
        info.setRetryRequestInProgress(false);
    }
}
