/*
 * Preference fragment built from the headers resource that keeps deviation alert subscriptions in
 * step with settings edits. Its flag and line list are read once in onCreate and then updated from
 * onSharedPreferenceChanged, which is registered in onResume and unregistered in onPause. Changing
 * the language reapplies it and recreates the hosting activity. Changing the notification switch
 * subscribes or unsubscribes the stored lines as a whole. Changing the lines while notifications
 * are on swaps subscriptions from the old cached list to the new one. Validation errors are shown
 * as a short toast.
 */
package com.jaldarel.stockholmcommute.preference;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.jaldarel.stockholmcommute.CommuteApplication;
import com.jaldarel.stockholmcommute.R;

import java.security.InvalidParameterException;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

@TargetApi(11)
public class MainPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public boolean deviationNotification;
    /**
     * Previous line list; used as the set to drop when the lines change.
     */
    public String deviationLines;

    public MainPreferenceFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_headers);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        deviationNotification = prefs.getBoolean("deviation_notification", false);
        deviationLines = DeviationPrefs.readLines(getPreferenceManager().getSharedPreferences());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Listening stops while paused, so changes made in that time are not applied here.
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
            getActivity().recreate();
        }
        else if (key.equals("deviation_notification")) {
            try {
                deviationNotification = sharedPreferences.getBoolean("deviation_notification", false);
                String newLines = DeviationPrefs.readLines(sharedPreferences);
                // validateLines signals bad input with InvalidParameterException, caught below, so
                // no subscription change happens for it.
                DeviationPrefs.validateLines(newLines);

                if (deviationNotification) {
                    DeviationPrefs.updateSubscriptions(getActivity(), newLines, "" );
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
                // With notifications off only the cache is updated; turning the switch on later
                // reads the lines afresh from preferences.
                deviationLines = newLines;
            } catch (InvalidParameterException ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
