package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). The loaded privacy form and the executor that loads the next one.
 */
public class ConsentFormStore {
    public final AtomicReference<LoadedConsentForm> loadedForm = new AtomicReference<>(new LoadedConsentForm());
    public final Executor executor = Runnable::run;
}
