/*
 * Sets up process-wide services when the app starts: the ads SDK and its config, a layout helper,
 * the travel history database and the UI language. On Android 8.0 and later it also creates a
 * pinned journey notifier and registers a receiver for the journey notification broadcast. The
 * chosen language is applied again on every configuration change, so a system change does not
 * reset it. onTerminate closes the database, and it unregisters the receiver under the same
 * version check used to register it.
 */
package com.jaldarel.stockholmcommute;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import app.ads.AdsConfig;
import app.layout.AxisHelperBase;

import app.db.TravelHistoryStore;
import app.journey.notify.PinnedJourneyNotifier;
import app.ui2.ReceiverRegistrar;

import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class CommuteApplication extends Application
{
    /**
     * Language code last applied by applyLanguage, e.g. "en".
     */
    public String language;
    public TravelHistoryStore dataManager;
    /**
     * Set only on API 26 and later, and null below that.
     */
    public JourneyNotificationBroadcastReceiver journeyNotificationReceiver;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        MobileAds.initialize(this);
        AdsConfig.init(this);
        AxisHelperBase.init(this);

        dataManager = TravelHistoryStore.getInstance(this);
        // Opened once here and closed in onTerminate.
        dataManager.openDatabase();
        applyLanguage();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
          // Constructed only for what its constructor does; the instance is not kept.
          new PinnedJourneyNotifier(this);
          
          journeyNotificationReceiver = new JourneyNotificationBroadcastReceiver();
          ReceiverRegistrar.registerJourneyReceiver(this, journeyNotificationReceiver,
                                                    new IntentFilter("com.jaldarel.stockholmcommute.intent.JOURNEY_NOTIFICATION"));
        }
    }

    public void applyLanguage()
    {
        Context ctx = getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        Locale myLocale = null;

        Resources res = getResources();
        String[] languageValues = res.getStringArray(R.array.setting_general_language_values);

        // The first value in the language array means "follow the device", and it is also the
        // fallback when nothing is saved.
        String language = preferences.getString("language", languageValues[0]);

        if (languageValues[0].equals(language))
        {
            // A device language such as "sv" is kept only if it appears in the values array;
            // otherwise English is used.
            language = Locale.getDefault().getLanguage();

            boolean validLanguage = false;

            for (String lang : languageValues)
            {
                if (lang.equals(language))
                {
                    validLanguage = true;
                    break;
                }
            }

            // Default language English
            if (!validLanguage)
                language = "en";

        }

        this.language = language;
        myLocale = new Locale(language);
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Sets the Configuration.locale field and pushes it with updateConfiguration, so resources
        // resolve strings for this locale from then on.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        dataManager.closeHelper();
        // Uses the same check as onCreate, so unregisterReceiver runs only when a receiver was
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          unregisterReceiver(journeyNotificationReceiver);
    }
}
