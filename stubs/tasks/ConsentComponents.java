package tasks;

import android.content.Context;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). The SDK's component holder: one ConsentInfo and one ConsentFormStore per process.
 */
public class ConsentComponents {
    public static ConsentComponents instance;

    public final LazyProvider consentInformation;
    public final LazyProvider formStore;

    public ConsentComponents(Context context) {
        consentInformation = new LazyProvider(new ConsentInfo(context));
        formStore = new LazyProvider(new ConsentFormStore());
    }

    public static synchronized ConsentComponents from(Context context) {
        if (instance == null) {
            instance = new ConsentComponents(context.getApplicationContext());
        }
        return instance;
    }
}
