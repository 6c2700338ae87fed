/*
 * Failure callback for a consent information update that only writes a warning to the log, with no
 * retry and no change to the consent state.
 */
package consentcallbacks;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * Failure listener of the consent information update (kind 0): the failure is logged and the app
 * goes on with the consent state it has.
 */
public final class ConsentTimeout implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final int kind;

    public ConsentTimeout(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        // Falls back to a fixed message when no FormError is supplied.
        Log.w("ConsentTimeout", formError != null ? formError.getMessage() : "consent update failed");
    }
}
