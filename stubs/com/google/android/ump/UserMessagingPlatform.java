// Stand-in for com.google.android.ump.UserMessagingPlatform (Google User Messaging Platform, UMP): not served
// by any registry reached here, and no consent server can be reached. Here an update of the consent
// information always succeeds: consent counts as obtained, ads may be requested, and the privacy options
// form is required, so the settings entry can open it. The form is a plain dialog; closing it dismisses
// the form without an error.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static Info info;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (info == null) {
            info = new Info();
        }
        return info;
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        Info consent = (Info) getConsentInformation(activity);
        if (consent.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                    new FormError(3, "Privacy options form is not required.")));
            return;
        }
        new Form().show(activity, listener);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        // No form is ever shown here, unlike the public client, which shows one when consent is
        // required; the listener is simply told of a dismissal without error, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    private static final class Form implements ConsentForm {
        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            new AlertDialog.Builder(activity)
                    .setTitle("Privacy options")
                    .setMessage("Consent to personalised ads is given. No consent server is reached here.")
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                    .show();
        }
    }

    private static final class Info implements ConsentInformation {
        private int consentStatus = ConsentStatus.UNKNOWN;
        private PrivacyOptionsRequirementStatus privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // The activity and params are ignored and onFailure is never called, unlike the public
            // client, which asks the consent server and may fail.
            new Handler(Looper.getMainLooper()).post(() -> {
                consentStatus = ConsentStatus.OBTAINED;
                privacyOptions = PrivacyOptionsRequirementStatus.REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean canRequestAds() {
            return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacyOptions;
        }

        @Override
        public boolean isConsentFormAvailable() {
            // Fixed true here; in the public client it depends on the consent server's answer.
            return true;
        }

        @Override
        public void reset() {
            consentStatus = ConsentStatus.UNKNOWN;
            privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
