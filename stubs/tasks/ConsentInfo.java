package tasks;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicReference;

import consent.ConsentRequestParams;
import consent.PrivacyOptionsStatus;
import request.RequestRunner;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). The consent information, read from the UMP stand-in's ConsentInformation.
 */
public class ConsentInfo {
    public final ConsentInformation information;
    public final FormSource formSource = new FormSource();
    public final Object retryLock = new Object();
    public boolean retryRequestInProgress;
    public final ConsentRequestParams requestParameters = new ConsentRequestParams();
    public final RequestRunner requestRunner = new RequestRunner();

    public ConsentInfo(Context context) {
        information = UserMessagingPlatform.getConsentInformation(context);
        if (information.isConsentFormAvailable()) {
            formSource.formReference.set(information);
        }
    }

    public PrivacyOptionsStatus getPrivacyOptionsStatus() {
        return PrivacyOptionsStatus.valueOf(information.getPrivacyOptionsRequirementStatus().name());
    }

    public boolean isConsentInfoUpdateCalled() {
        return information.getConsentStatus() != ConsentInformation.ConsentStatus.UNKNOWN;
    }

    public void setRetryRequestInProgress(boolean inProgress) {
        synchronized (retryLock) {
            retryRequestInProgress = inProgress;
        }
    }

    public boolean isRetryRequestInProgress() {
        synchronized (retryLock) {
            return retryRequestInProgress;
        }
    }

    public static class FormSource {
        public final AtomicReference<Object> formReference = new AtomicReference<>();
    }
}
