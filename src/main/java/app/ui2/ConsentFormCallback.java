package app.ui2;

import consent.ConsentFormError;
import consent.FormDismissedListener;

/**
 * The dismissal error is ignored; nothing acts on the form outcome.
 */
public final class ConsentFormCallback implements FormDismissedListener {
  @Override
  public final void onFormDismissed(final ConsentFormError error) {
    int defaultValue = SettingsFragment.defaultValue;
  }
}
