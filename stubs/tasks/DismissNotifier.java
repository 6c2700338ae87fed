package tasks;

import consent.ConsentFormError;
import consent.FormDismissedListener;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). Tells the form listener that no form was shown (code 0 no consent information, 1 no form yet,
 * 2 not required, 3 no loaded form).
 */
public class DismissNotifier implements Runnable {
    public final FormDismissedListener listener;
    public final int code;

    public DismissNotifier(FormDismissedListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.onFormDismissed(new ConsentFormError(code, "No privacy options form shown (" + code + ")."));
    }
}
