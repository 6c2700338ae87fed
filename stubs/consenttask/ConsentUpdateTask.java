// Stand-in type for the UMP (User Messaging Platform) consent SDK internals copied into
// NavDrawerActivity.onCreate (the consent information update); it drives the UMP stand-in
// com.google.android.ump.UserMessagingPlatform.
package consenttask;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import consentparams.ConsentParams;
import consentservice.ConsentService;

/**
 * One consent information update: asks the UMP stand-in and reports to the two listeners.
 */
public final class ConsentUpdateTask implements Runnable {
    public final Activity activity;
    public final ConsentInformation.OnConsentInfoUpdateSuccessListener successListener;
    public final ConsentInformation.OnConsentInfoUpdateFailureListener failureListener;

    public ConsentUpdateTask(ConsentService service, Activity activity, ConsentParams params,
                             ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
                             ConsentInformation.OnConsentInfoUpdateFailureListener failureListener) {
        this.activity = activity;
        this.successListener = successListener;
        this.failureListener = failureListener;
    }

    @Override
    public void run() {
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity,
                new ConsentRequestParameters.Builder().build(), successListener, failureListener);
    }
}
