/*
 * Hosts the settings headers and their fragments, and adds a custom toolbar above the list after
 * creation. It records the locale's display language at creation, compares it with the current one
 * on every resume, and recreates itself when they differ. isValidFragment admits only the general
 * and main fragments. Its own change handler treats the language and deviation keys as the
 * fragments do, except that a line edit updates subscriptions whether or not notifications are on.
 */
package com.jaldarel.stockholmcommute.preference;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.jaldarel.stockholmcommute.CommuteApplication;
import com.jaldarel.stockholmcommute.R;

import app.listener.ToolbarClickListener;

import java.security.InvalidParameterException;
import java.util.List;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public String language;
    public boolean deviationNotification;
    /**
     * Cached flag and line list; the line list is passed as the old set on the next line edit.
     */
    public String deviationLines;

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make closing the screen instant.
        overridePendingTransition(0,0);
    }

    public boolean hasLanguageChanged() {
        boolean isChanged;
        // Compares display names: a recorded "English" against a different locale's name gives
        // true. The new name is then stored, so a second call returns false.
        String newLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
        isChanged = !newLanguage.equals(language);
        language = newLanguage;

        return isChanged;
    }

    @Override
    public final boolean isValidFragment(String fragmentName) {
        // Fragments from headers or intents are accepted only when their class name matches one of
        // these two.
        return GenericPreferenceFragment.class.getName().equals(fragmentName)
                || MainPreferenceFragment.class.getName().equals(fragmentName);
    }

    @TargetApi(11)
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Baseline that hasLanguageChanged compares against in onResume.
        language = getResources().getConfiguration().locale.getDisplayLanguage();
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        deviationNotification = prefs.getBoolean("deviation_notification", false);
        deviationLines = DeviationPrefs.readLines(getPreferenceManager().getSharedPreferences());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the screen; the item still goes on to the superclass.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Depends on the framework's list layout: the list's third ancestor must be a
        // LinearLayout, or the cast fails.
        LinearLayout linearLayout = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this)
                .inflate(R.layout.settings_toolbar, linearLayout, false);
        linearLayout.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new ToolbarClickListener(3, this));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A language change made while another screen was shown is applied here by recreating.
        if (hasLanguageChanged()) {
            recreate();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("language")) {
            CommuteApplication app = (CommuteApplication)getApplication();
            app.applyLanguage();
            recreate();
        }
        else if (key.equals("deviation_notification")) {
            try {
                deviationNotification = sharedPreferences.getBoolean("deviation_notification", false);
                String newLines = DeviationPrefs.readLines(sharedPreferences);
                DeviationPrefs.validateLines(newLines);

                if (deviationNotification) {
                    DeviationPrefs.updateSubscriptions(this, newLines, "");
                }
                else {
                    DeviationPrefs.updateSubscriptions(this, "", newLines);
                }
            } catch (InvalidParameterException ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else if (key.equals("deviation_lines")) {
            try {
                String newLines = DeviationPrefs.readLines(sharedPreferences);
                DeviationPrefs.validateLines(newLines);

                // Unlike the flag branch, subscriptions move from the cached lines to the new ones
                // even with notifications off.
                DeviationPrefs.updateSubscriptions(this, newLines, deviationLines);
                deviationLines = newLines;
            } catch (InvalidParameterException ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
