/*
 * Shows the general settings screen and reacts to edits while it is in the foreground. onCreate
 * loads the screen and caches the deviation notification flag and line list; onResume registers
 * the change listener and onPause removes it. A language change reapplies the app language and
 * recreates the activity. Toggling notifications subscribes or unsubscribes every current line,
 * and editing the lines moves subscriptions from the cached list to the new one. Lines that fail
 * validation leave subscriptions alone and are reported in a toast.
 */
package com.jaldarel.stockholmcommute.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.jaldarel.stockholmcommute.CommuteApplication;
import com.jaldarel.stockholmcommute.R;

import java.security.InvalidParameterException;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public class GenericPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public boolean deviationNotification;
    /**
     * Last accepted line list; it becomes the removed set passed on the next line edit.
     */
    public String deviationLines;

    public GenericPreferenceFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_general);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        deviationNotification = prefs.getBoolean("deviation_notification", false);
        deviationLines = DeviationPrefs.readLines(getPreferenceManager().getSharedPreferences());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so change callbacks, and the getActivity calls
        // in them, arrive only while the fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("language")) {
            CommuteApplication app = (CommuteApplication)getActivity().getApplication();
            app.applyLanguage();
            // Recreating rebuilds the screen so its strings load in the newly applied language.
            getActivity().recreate();
        }
        else if (key.equals("deviation_notification")) {
            try {
                deviationNotification = sharedPreferences.getBoolean(key, false);
                String newLines = DeviationPrefs.readLines(sharedPreferences);
                DeviationPrefs.validateLines(newLines);

                if (deviationNotification) {
                    // Turning notifications on adds all lines and removes none; turning them off
                    // passes the same lines as the removed set.
                    DeviationPrefs.updateSubscriptions(getActivity(), newLines, "");
                }
                else {
                    DeviationPrefs.updateSubscriptions(getActivity(), "", newLines);
                }
            } catch (InvalidParameterException ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else if (key.equals("deviation_lines")) {
            try {
                String newLines = DeviationPrefs.readLines(sharedPreferences);
                DeviationPrefs.validateLines(newLines);

                if (deviationNotification) {
                    DeviationPrefs.updateSubscriptions(getActivity(), newLines, deviationLines);
                }
                // Reached only after validation passes, so a rejected edit keeps the old list as
                // the baseline for the next change.
                deviationLines = newLines;
            } catch (InvalidParameterException ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
