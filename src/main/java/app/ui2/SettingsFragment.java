/*
 * Shows the app settings from preference_settings and reacts when they change. onCreate caches the
 * consent information, the deviation notification switch and the subscribed lines, and the cached
 * lines serve as the previous value when the line list later changes. The change listener is
 * registered in onResume and removed in onPause, so edits are handled only while the screen is
 * visible. A language change recreates the activity, and deviation changes update subscriptions
 * through DeviationPrefs.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import clicks.IndexedClickListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.jaldarel.stockholmcommute.CommuteApplication;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import java.security.InvalidParameterException;

public final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Read by ConsentFormCallback.
   */
  public static final int defaultValue = 0;
  
  public ConsentInformation consentInfo;
  public boolean deviationNotification;
  /**
   * Last validated line list, passed as the old value to updateSubscriptions when deviation_lines
   * changes.
   */
  public String deviationLines;
  
  @Override // android.preference.PreferenceFragment
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.addPreferencesFromResource(R.xml.preference_settings);

    if (this.getActivity() != null) {
      this.consentInfo = UserMessagingPlatform.getConsentInformation(this.getActivity());
    }

    this.deviationNotification = getPreferenceManager().getSharedPreferences().getBoolean("deviation_notification", false);
    SharedPreferences sharedPreferences = this.getPreferenceManager().getSharedPreferences();
    this.deviationLines = DeviationPrefs.readLines(sharedPreferences);
    Preference privacyPreference = this.findPreference("pref_privacy_options");
    if (privacyPreference != null) {
      ConsentInformation info = this.consentInfo;
      if (info != null) {
        // The privacy options entry gets a click handler only when the consent SDK reports that
        // the options are required.
        if (info.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
          if (this.getActivity() != null) {
            privacyPreference.setOnPreferenceClickListener(new PrivacyOptionsClickListener(this));
          }
        }
      }
    }
  }

  @Override // android.preference.PreferenceFragment
  public final void onPause() {
    this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  @Override // android.preference.PreferenceFragment
  public final void onResume() {
    super.onResume();
    SwitchPlusClickPreference preference = (SwitchPlusClickPreference) this.findPreference("deviation_notification");
    if (preference != null) {
      preference.listener = new IndexedClickListener(1);
    }

    SharedPreferences sharedPreferences = this.getPreferenceScreen().getSharedPreferences();
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }

  @Override // android.content.SharedPreferences$OnSharedPreferenceChangeListener
  public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
    if (key.equals("language")) {
      ((CommuteApplication) this.getActivity().getApplication()).applyLanguage();
      this.getActivity().recreate();
    } else if (key.equals("deviation_notification")) {
      try {
        // The flag is stored before validation, so it follows the switch even when the lines are
        // rejected.
        this.deviationNotification = prefs.getBoolean("deviation_notification", false);
        String linesArg = DeviationPrefs.readLines(prefs);
        DeviationPrefs.validateLines(linesArg);
        // Turning on passes the lines as the first argument and an empty string as the second;
        // turning off swaps them.
        if (deviationNotification) {
          DeviationPrefs.updateSubscriptions(getActivity(), linesArg, "");
        } else {
          DeviationPrefs.updateSubscriptions(getActivity(), "", linesArg);
        }
      }
      catch (final InvalidParameterException exception) {
        // Invalid lines are reported with the exception's message instead of being applied.
        Toast.makeText(this.getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
      }
    } else if (key.equals("deviation_lines")) {
      try {
        String lines = DeviationPrefs.readLines(prefs);
        DeviationPrefs.validateLines(lines);
        // Subscriptions change only while notifications are on, but the cached lines update either
        // way, so the next comparison starts from the current list.
        if (this.deviationNotification) {
          DeviationPrefs.updateSubscriptions(this.getActivity(), lines, this.deviationLines);
        }
        // Skipped when validation throws, so a rejected list never becomes the previous value.
        this.deviationLines = lines;
      } catch (InvalidParameterException exception) {
        Toast.makeText(this.getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
