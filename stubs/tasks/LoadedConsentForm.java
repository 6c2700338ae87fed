package tasks;

import android.app.Activity;

import com.google.android.ump.UserMessagingPlatform;

import consent.ConsentFormError;
import consent.FormDismissedListener;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). A loaded form: shows the UMP stand-in's privacy options form.
 */
public class LoadedConsentForm {
    public void show(Activity activity, FormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> listener.onFormDismissed(
                error == null ? null : new ConsentFormError(error.getErrorCode(), error.getMessage())));
    }
}
