package androidx.activity;

import tasks.ConsentFormStore;
import tasks.LoadedConsentForm;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). After a form was shown (kind 18) the next form is loaded into the store.
 */
public class i_2 implements Runnable {
    public final int kind;
    public final ConsentFormStore store;

    public i_2(int kind, ConsentFormStore store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public void run() {
        store.loadedForm.set(new LoadedConsentForm());
    }
}
