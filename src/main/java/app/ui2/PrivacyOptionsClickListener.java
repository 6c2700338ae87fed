package app.ui2;

import android.app.Activity;
import android.preference.Preference;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Opens the privacy options form from settings. Each outcome that does not show the form posts a
 * form error to the callback.
 */
public final class PrivacyOptionsClickListener implements Preference.OnPreferenceClickListener {
  public final SettingsFragment owner;
  
  public PrivacyOptionsClickListener(final SettingsFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceClick(final Preference preference) {
    Activity activity = owner.getActivity();
    ConsentFormCallback callback = new ConsentFormCallback();
    UserMessagingPlatform.showPrivacyOptionsForm(activity, callback);
    // Every path returns true, so the click always counts as handled.
    return true;
  }
}
