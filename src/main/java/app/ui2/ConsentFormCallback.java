/*
 * Receives the dismissal of the privacy options form; the handler reads
 * SettingsFragment.defaultValue and does nothing else with the error.
 */
package app.ui2;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {
  @Override
  public final void onConsentFormDismissed(final FormError error) {
    int defaultValue = SettingsFragment.defaultValue;
  }
}
