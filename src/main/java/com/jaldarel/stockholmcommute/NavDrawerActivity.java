package com.jaldarel.stockholmcommute;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji2.text.x_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldarel.stockholmcommute.service.Query;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.w71;
import com.google.android.play.core.review.b_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.app.ActivityCompat;

import androidrate.AndroidRate;
import androidrate.AppInfo;
import androidrate.DialogState;
import androidrate.RateDialogBuilder;

import app.actionbar.ActionBarHost;

import app.layout.AxisHelper;

import app.common.AdConsentChecker;
import app.common.AdEventListener;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import androidx.core.content.ContextCompat;
import compat.ResourceHelper;

import completion.Completion;

import configtasks.StartupTask;

import consent.ConsentInformationProvider;
import consent.ConsentManager;

import consentcallbacks.ConsentTimeout;

import consentparams.ConsentParams;

import consentservice.ConsentService;

import consenttask.ConsentUpdateTask;

import tasks.y0_2;

import app.ui2.ActionClickListener;
import app.ui2.ItemClickHandler;
import app.ui2.MultiDialogClickListener;
import app.ui2.NavSection;
import app.ui2.NavDrawerAdapter;
import app.ui2.NavDrawerHelper;
import app.ui2.NavItem;
import app.ui2.NavMenuItem;
import drawer.PositiveDialogListener;
import app.ui2.PreferableApiTarget;
import app.ui2.VersionCheckTarget;

import app.tasks.DirectExecutor;

import fetching.FetchCallable;

import firebase.FirebaseAppHolder;

import handlers.RateStorage;
import app.event.RefreshListener;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.FetchCompleteListener;

import logging.TimeLimitListener;

import o5.i_2;
import o5.j_2;
import o5.q_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.android.gms.common.GoogleApiAvailability;

import rating.RatingBuilder;
import rating.ReviewResultListener;

import ratingdialog.DialogOptions;
import ratingdialog.RatingDialog;

import ratingoptions.RatingEvents;
import com.suddenh4x.ratingdialog.preferences.RatingThreshold;

import ads.client.MultiTypeHolder;
import ratestore.RatePrefs;

import ratetheme.RateTheme;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigFetchListener;
import remoteconfig.RemoteConfigProvider;

import remoteconfigdata.ConfigFetcher;
import remoteconfigdata.ConfigInfo;
import remoteconfigdata.ConfigSettings;

import results.ResultHandler;

import review.PlayReviewClient;

import reviewcallbacks.ReviewCallback;

import reviewerrors.ReviewException;

import reviewservice.ReviewService;
import reviewservice.ReviewTask;

import app.util.CommonUtils;

/**
 * Base for the top-level screens. It builds the drawer, toolbar and optional banner ad. On create
 * it also runs throttled server checks, a consent update, Remote Config defaults and fetch, and
 * one of several rating prompts. Subclasses supply getSelectedItemPosition and may override
 * getLayoutId.
 */
public abstract class NavDrawerActivity extends ActionBarHost implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int DEFAULT_VALUE = 0;

    public RemoteConfig remoteConfig;
    public y0_2 consentInformation;
    public SharedPreferences prefs;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavDrawerToggle drawerToggle;
    public ListView drawerList;
    public NavDrawerHelper drawerConfig;
    public AdView adView;
    /**
     * True only when onCreate handed off to switchActivity and returned early. In that case the
     * views, prefs, drawer and ad fields all stay null, so later lifecycle code has to tolerate
     * them being unset.
     */
    public boolean switchingActivity;
    public AxisHelper versionChecker;
    public AxisHelper preferableApiChecker;
    public Integer cachedValue;

    /**
     * Both titles are saved and restored through StateSaver under their field names, so renaming a
     * field changes its bundle key.
     */
    @State CharSequence mDrawerTitle;
    @State CharSequence mTitle;

    /**
     * getAndSet(true) lets only the first caller see false, so MobileAds.initialize runs at most
     * once per activity instance.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * True between onStart and onStop; cleared before super.onStop so it is already false while
     * the stop runs.
     */
    public boolean started = false;

    public final VersionCheckTarget versionCheckCallback = new VersionCheckTarget(this);
    public final PreferableApiTarget preferableApiCallback = new PreferableApiTarget(this);

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so the exit animation is suppressed for every finish of these
        // screens.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        // When the list read from the fragment manager is non-empty, back goes to the fragment
        // manager and the activity stays open. Only the activity-closing path suppresses the
        // animation.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0)
            getSupportFragmentManager().popBackStack();
        else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the notification_count key is handled. The new count, defaulting to 0, is pushed
        // into the drawer adapter and the list redrawn.
        if (key.equals(getResources().getString(R.string.notification_count))) {
            int newNotificationCount = sharedPreferences.getInt(getResources().getString(R.string.notification_count), 0);

            if (drawerConfig != null)
                if (drawerConfig.adapter != null) {
                    drawerConfig.adapter.notificationCount = newNotificationCount;
                    drawerConfig.adapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * Does not call super. The title goes to the toolbar and to mTitle, which survives recreation
     * through StateSaver.
     */
    @Override
    public final void setTitle(CharSequence title) {
        mTitle = title;
        if (toolbar != null) toolbar.setTitle(title);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and any state restore have finished, so the toggle indicator matches
        // the drawer's restored state.
        if (drawerToggle != null) drawerToggle.syncState();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout != null && drawerConfig != null) {
            if (drawerConfig.actionIds != null) {
                boolean isDrawerOpen = drawerLayout.isDrawerOpen(drawerList);
                // Each id in menuIds that exists in this menu is made visible exactly when
                // isDrawerOpen is false. Ids absent from the menu are skipped.
                for (int menuId : drawerConfig.actionIds) {
                    if (menu.findItem(menuId) != null)
                        menu.findItem(menuId).setVisible(!isDrawerOpen);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens or closes the drawer
        if (drawerLayout != null && keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(drawerList))
                drawerLayout.closeDrawer(drawerList);
            else
                drawerLayout.openDrawer(drawerList);
            // Consumed here so the default menu-key handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Log.d("NavDrawerActivity", "onOptionsItemSelected1");
        boolean returnValue = false;
        if (item.getItemId() == android.R.id.home) {
            // The soft keyboard is hidden first so it does not stay up over the drawer or the
            // previous screen.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // With the drawer indicator disabled, home acts as back and returnValue stays false.
            // With it enabled, home toggles the drawer and the event is reported as handled.
            if (!drawerToggle.indicatorShown)
                onBackPressed();
        }

        Log.d("NavDrawerActivity", "onOptionsItemSelected2");
        if (item.getItemId() == android.R.id.home)
            if (drawerToggle.indicatorShown) {
                drawerToggle.toggle();
                returnValue = true;
            }

        return returnValue;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            // The up indicator is re-read from the theme so it follows the new configuration
            // before the toggle redraws.
            drawerToggle.homeAsUpIndicator = drawerToggle.delegate.getThemeUpIndicator();
            drawerToggle.syncState();
        }
    }

    /**
     * Any override must still contain drawer_layout, left_drawer and app_bar, because onCreate
     * uses those views without null checks. ad_layout is optional.
     */
    public int getLayoutId() {
        return R.layout.activity_stockholm_commute;
    }

    /**
     * Index into the drawer's item array, with the divider counted. Settings is therefore 6,
     * because the divider sits at 5.
     */
    public abstract int getSelectedItemPosition();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
        switchingActivity = false;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // -1 means the extra is absent. Any other value redirects through switchActivity and
            // returns before setContentView, so nothing below runs.
            int value = extras.getInt("EXTRA_SWITCH_ACTIVITY", -1);
            if (value != -1) {
                switchActivity(value);
                switchingActivity = true;
                return;
            }
        }

        NavSection divider = new NavSection();
        // A null label gives a plain separator with no heading.
        divider.label = null;

        // These ids are the values switchActivity switches on. 105 has no entry here but is also
        // accepted there.
        NavMenuItem[] mDrawerItems = new NavMenuItem[] {
                NavItem.create(101, getString(R.string.title_journey_planner), R.drawable.ic_action_directions),
                NavItem.create(102, getString(R.string.title_realtime), R.drawable.ic_action_time),
                NavItem.create(103, getString(R.string.title_traffic_status), R.drawable.ic_action_warning),
                NavItem.create(104, getString(R.string.title_line_maps), R.drawable.ic_action_map),
                NavItem.create(106, getString(R.string.title_favorite), R.drawable.ic_action_important),
                divider,
                NavItem.create(107, getString(R.string.setting_title), R.drawable.ic_action_settings)
        };

        NavDrawerHelper navConfig = new NavDrawerHelper();
        navConfig.layoutRes = getLayoutId();
        navConfig.drawerLayoutId = R.id.drawer_layout;
        navConfig.listId = R.id.left_drawer;
        navConfig.items = mDrawerItems;
        navConfig.shadowRes = R.drawable.drawer_shadow;
        navConfig.openRes = R.string.drawer_open;
        navConfig.closeRes = R.string.drawer_close;
        navConfig.adapter = new NavDrawerAdapter(this, mDrawerItems);
        drawerConfig = navConfig;

        // Must precede every findViewById call below.
        setContentView(navConfig.layoutRes);

        mTitle = getTitle();
        mDrawerTitle = getString(R.string.app_name);

        toolbar = findViewById(R.id.app_bar);
        drawerLayout = findViewById(drawerConfig.drawerLayoutId);
        drawerList = findViewById(drawerConfig.listId);
        drawerList.setAdapter(drawerConfig.adapter);
        drawerList.setOnItemClickListener(new ItemClickHandler(this));
        drawerList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Repeated in onResume so the current screen is checked again when returning to it.
        drawerList.setItemChecked(getSelectedItemPosition(), true);

        // Drawer shadow, only when the shadow is not drawn from elevation
        Drawable shadow = ContextCompat.getDrawable(drawerLayout.getContext(), drawerConfig.shadowRes);
        if (Build.VERSION.SDK_INT < 21) {
            drawerLayout.setDrawerShadow(shadow, 8388611);
            drawerLayout.invalidate();
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        drawerToggle = new NavDrawerToggle(this, this, drawerLayout, toolbar, drawerConfig.openRes, drawerConfig.closeRes);
        drawerToggle.toolbarClickListener = new ActionClickListener(2, this);
        drawerLayout.addDrawerListener(drawerToggle);

        // Private global_preferences file. It is distinct from the default shared preferences read
        // for pref_disable_ads further down.
        prefs = getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);

        versionChecker = new AxisHelper(9, null);
        versionChecker.callback = versionCheckCallback;

        preferableApiChecker = new AxisHelper(4);
        preferableApiChecker.callback = preferableApiCallback;

        // Only these four screens run the server checks.
        if (this instanceof JourneySearchActivity || this instanceof DepartureSearchActivity || this instanceof TrafficStatusActivity
                || this instanceof LineMapActivity) {
            // If using old version then check every 30 minutes
            boolean usingOldVersion = prefs.getBoolean(getString(R.string.using_old_version), false);
            long lastVersionCheckTime = prefs.getLong(getString(R.string.version_check_time), 0);
            long now = System.currentTimeMillis();
            long diff = now - lastVersionCheckTime;

            // The interval is 30 minutes while using_old_version is set and 4 hours otherwise. A
            // stored time of 0 makes diff equal to now, so the first launch always checks. A clock
            // set back before the stored time gives a negative diff and no check.
            if ((usingOldVersion && diff > TimeUnit.MINUTES.toMillis(30)) || (!usingOldVersion && diff > TimeUnit.HOURS.toMillis(4))) {
                SharedPreferences.Editor editor = prefs.edit();
                // The timestamp is written before the request is sent, so a failed request still
                // waits the full interval before the next try.
                editor.putLong(getString(R.string.version_check_time), now);
                editor.apply();

                String url = CommonUtils.buildUri("https://api.example", "api/service/v1/GetLatestAppVersion").toString();
                Query query = new Query(url);
                versionChecker.execute(query);
            }
        }

        if (this instanceof JourneySearchActivity || this instanceof DepartureSearchActivity || this instanceof TrafficStatusActivity
                || this instanceof LineMapActivity) {
            long lastPreferableApiCheckTime = prefs.getLong(getString(R.string.preferable_api_check_time), 0);
            long now = System.currentTimeMillis();
            long diff = now - lastPreferableApiCheckTime;

            // Throttled to one request per 9 minutes. As above, the time is recorded before
            // sending.
            if (diff > TimeUnit.MINUTES.toMillis(9)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(getString(R.string.preferable_api_check_time), now);
                editor.apply();

                String versionName =  null;
                try {
                    // If the package lookup fails, versionName stays null and is still passed to
                    // appendQueryParameter.
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                }
                catch (PackageManager.NameNotFoundException ignore) { }

                Uri.Builder builder = CommonUtils.buildUri("https://api.example", "api/service/v1/GetPreferableApi");
                builder.appendQueryParameter("version", versionName);

                String url = builder.toString();
                Query query = new Query(url);
                preferableApiChecker.execute(query);
            }
        }

        // Request a consent information update
        ConsentParams paramsBuilder = new ConsentParams();
        ConsentParams params = new ConsentParams(paramsBuilder);
        consentInformation = (y0_2) ((ConsentInformationProvider) ConsentManager.getInstance(this).informationProvider).get();
        RefreshListener refreshListener = new RefreshListener(4, this);
        ConsentTimeout consentTimeout = new ConsentTimeout(0);
        synchronized (consentInformation.d) {
            consentInformation.f = true;
        }
        consentInformation.h = params;
        ConsentService consentService = consentInformation.b;
        // The update task is handed to the consent service's executor. The code below does not
        // wait for it.
        ConsentUpdateTask updateTask = new ConsentUpdateTask(consentService, this, params, refreshListener, consentTimeout);
        ((Executor) consentService.executor).execute(updateTask);

        if (consentInformation.a()) {
            if (!adsInitialized.getAndSet(true))
                MobileAds.initialize(this);
        }

        FirebaseAnalytics.getInstance(this);
        x_2 settingsBuilder = new x_2();
        settingsBuilder.b = 3600L;
        x_2 settings = new x_2(settingsBuilder);
        remoteConfig = ((RemoteConfigProvider) FirebaseAppHolder.getInstance().get(RemoteConfigProvider.class)).getDefault();
        w71.e(new StartupTask(remoteConfig, 2, settings), remoteConfig.executor);

        // Read the Remote Config defaults from XML
        RemoteConfig defaultsConfig = remoteConfig;
        Context configContext = defaultsConfig.context;
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                String currentTag = null;
                String key = null;
                String value = null;
                // Text counts only while inside a tag. Every end tag resets currentTag, so
                // whitespace between tags is not taken as a key or value. An entry is stored only
                // when both key and value were seen. Both are then reset so nothing leaks into the
                // next entry. A repeated key overwrites the earlier one.
                for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        currentTag = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        currentTag = null;
                    } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                        switch (currentTag) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        try {
            Date builderFetchTime = ConfigInfo.DEFAULTS_FETCH_TIME;
            new JSONObject();
            Date fetchTime = ConfigInfo.DEFAULTS_FETCH_TIME;
            JSONArray abtExperiments = new JSONArray();
            JSONObject personalizationMetadata = new JSONObject();
            JSONArray rolloutMetadata = new JSONArray();
            // The parsed defaults become the config body, with empty experiment, personalization
            // and rollout data.
            JSONObject configs = new JSONObject(defaults);
            ConfigInfo defaultConfig = new ConfigInfo(configs, fetchTime, abtExperiments, personalizationMetadata, 0L, rolloutMetadata);
            defaultsConfig.defaultsCache.put(defaultConfig).k(DirectExecutor.INSTANCE, new ResultHandler(5));
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            w71.n(null);
        }

        // Fetch the Remote Config values and activate them
        RemoteConfig fetchConfig = remoteConfig;
        ConfigFetcher fetcher = fetchConfig.fetchHandler;
        ConfigSettings configSettings = fetcher.settings;
        // Falls back to DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS when the settings hold no stored
        // interval.
        long minimumFetchInterval = configSettings.preferences.getLong("minimum_fetch_interval_in_seconds",
                ConfigFetcher.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
        // Copied so that adding the fetch-type header leaves fetcher.customHeaders unchanged.
        HashMap<String, String> headers = new HashMap<>(fetcher.customHeaders);
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        i_2 fetchedConfigs = fetcher.fetchedConfigsCache.get();
        q_2 fetchTask = fetchedConfigs.f(fetcher.executor, new FetchCallable(fetcher, minimumFetchInterval, headers))
                .k(DirectExecutor.INSTANCE, new ResultHandler(6));
        // The fetch is started here and nothing below waits on this chain.
        fetchTask.k(fetchConfig.executor, new RemoteConfigFetchListener(fetchConfig)).l(new FetchCompleteListener());

        // Banner ads appear only on non-tablet layouts that contain ad_layout.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            LinearLayout adLayout = findViewById(R.id.ad_layout);
            if (adLayout != null) {
                boolean disableAds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_disable_ads", false);

                // The container is hidden when Remote Config is missing, when the user set
                // pref_disable_ads in the default shared preferences, or when the consent checker
                // refuses ads.
                if (remoteConfig == null || disableAds || !AdConsentChecker.canShowAds(this)) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    String bannerType = remoteConfig.getString("banner_type");

                    // Any banner_type value not listed below hides the container. Each case clears
                    // the container before adding its new view.
                    switch (bannerType) {
                        case "smart_banner": {
                            AdSize adSize = AdSize.SMART_BANNER;

                            adView = new AdView(this);
                            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                            adView.setAdSize(adSize);
                            adView.setEnabled(true);
                            adView.setAdListener(new AdEventListener(this));

                            adLayout.removeAllViews();
                            adLayout.addView(adView);

                            AdRequest adRequest = new AdRequest.Builder().build();
                            try {
                                adView.loadAd(adRequest);
                            } catch (VerifyError e) {
                                Log.e(NavDrawerActivity.class.getName(), e.getMessage());
                            }

                            break;
                        }
                        case "adaptive_banner": {
                            AdView adView;

                            adView = new AdView(this);
                            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                            adLayout.removeAllViews();
                            adLayout.addView(adView);

                            float widthPixels;
                            float density;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
                                // Before the first layout pass getWidth() returns 0, so the window
                                // width is used instead.
                                widthPixels = adLayout.getWidth() != 0 ? adLayout.getWidth() : bounds.width();
                                density = this.getResources().getDisplayMetrics().density;
                            }
                            else {
                                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                                DisplayMetrics outMetrics = new DisplayMetrics();
                                defaultDisplay.getMetrics(outMetrics);
                                density = outMetrics.density;
                                widthPixels = adLayout.getWidth() != 0 ? adLayout.getWidth() : outMetrics.widthPixels;
                            }

                            // Converts pixels to dp for the adaptive size lookup. For example,
                            // 1080 px at density 2.75 gives 392.7, passed on as 392.
                            float adWidth = widthPixels / density;

                            // Get adaptive ad size and set it on the ad view if valid.
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
                            // For an invalid size no size is set and no request is made, so the
                            // empty view remains in the container.
                            if (adSize != AdSize.INVALID) {
                                adView.setAdSize(adSize);

                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                            }

                            break;
                        }
                        case "large_banner":
                            AdSize adSize = AdSize.SMART_BANNER;

                            adView = new AdView(this);
                            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                            adView.setAdSize(adSize);
                            adView.setEnabled(true);
                            adView.setAdListener(new AdEventListener(this));

                            adLayout.removeAllViews();
                            adLayout.addView(adView);

                            AdRequest adRequest = new AdRequest.Builder().build();
                            try {
                                adView.loadAd(adRequest);
                            } catch (VerifyError e) {
                                Log.e(NavDrawerActivity.class.getName(), e.getMessage());
                            }

                            break;
                        default:
                            adLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }


        // Show rate app dialog
        if (savedInstanceState == null) {
            // Runs only on a fresh create, not on recreation with saved state. Installs with no
            // stored androidrate date, or one later than 1704398954000L in epoch milliseconds, are
            // eligible. Older installs never get a prompt.
            long install_date = getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE).getLong("androidrate_install_date", 0);
            if (install_date == 0 || install_date > 1704398954000L) {
                GoogleApiAvailability serviceAvailable = GoogleApiAvailability.getInstance();
                int minApkVersion = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;

                if (serviceAvailable.isGooglePlayServicesAvailable(this, minApkVersion) != 1) {
                    // review_type picks one of three flows. Unknown values show nothing.
                    String reviewType = remoteConfig.getString("review_type");
                    switch (reviewType) {
                        case "google_inapp_review": showAppRating(true); break;
                        case "android_rate": {
                            AndroidRate rate = AndroidRate.with(this);
                            rate.dialogOptions.dialogType = 5;
                            // 3 × 86,400,000 = 259,200,000 ms, which is three days since install.
                            rate.installDaysMillis = (short) 3 * 86400000L;
                            rate.minimumLaunchTimes = 5;
                            // 14 days is 1,209,600,000 ms.
                            rate.remindIntervalMillis = 86400000L * 14;
                            rate.remindLaunchesNumber = 5;
                            // With 2, only every second launch can show the dialog: launch 6
                            // qualifies and launch 7 does not.
                            rate.launchInterval = 2;

                            // Count this launch
                            Context rateContext = rate.context;
                            SharedPreferences rateFile = rateContext.getSharedPreferences("androidrate_pref_file", 0);
                            // On the first run the file is seeded with one launch, install time
                            // now, and the current version. Later runs add one launch and refresh
                            // the stored version code and name when they differ.
                            if (rateFile.getLong("androidrate_install_date", 0L) == 0L) {
                                rateFile.edit()
                                        .putString("androidrate_365_day_period_dialog_launch_times", ":0y0-0:")
                                        .putLong("androidrate_dialog_first_launch_time", 0L)
                                        .putLong("androidrate_install_date", new Date().getTime())
                                        .putInt("androidrate_launch_times", 1)
                                        .putLong("androidrate_remind_interval", 0L)
                                        .putInt("androidrate_remind_launches_number", 0)
                                        .putLong("androidrate_version_code", AppInfo.getVersionCode(rateContext))
                                        .putString("androidrate_version_name", AppInfo.getVersionName(rateContext)).apply();
                                if (rateFile.getBoolean("androidrate_is_agree_show_dialog", true)) {
                                    RateStorage.setAgreeShowDialog(rateContext, true);
                                }
                            } else {
                                // The count is narrowed to short, so after 32767 it wraps to
                                // -32768.
                                short launchTimes = (short) (RateStorage.getLaunchTimes(rateContext) + 1);
                                rateFile.edit().putInt("androidrate_launch_times", launchTimes).apply();
                                if (AppInfo.getVersionCode(rateContext) != rateFile.getLong("androidrate_version_code", 0L)) {
                                    rateFile.edit().putLong("androidrate_version_code", AppInfo.getVersionCode(rateContext)).apply();
                                }
                                if (!AppInfo.getVersionName(rateContext).equals(rateFile.getString("androidrate_version_name", ""))) {
                                    rateFile.edit().putString("androidrate_version_name", AppInfo.getVersionName(rateContext)).apply();
                                }
                            }

                            // The checks below run in order. Any failed one breaks out of the
                            // switch without showing a dialog.
                            if (serviceAvailable.isGooglePlayServicesAvailable(this, minApkVersion) != 1 && AndroidRate.instance != null) {
                                AndroidRate current = AndroidRate.instance;
                                Context currentContext = current.context;
                                SharedPreferences ratePrefs = currentContext.getSharedPreferences("androidrate_pref_file", 0);
                                if (ratePrefs.getBoolean("androidrate_is_agree_show_dialog", true)
                                        && (current.minimumLaunchTimes == 0 || RateStorage.getLaunchTimes(currentContext) >= current.minimumLaunchTimes)) {
                                    byte launchInterval = current.launchInterval;
                                    // An interval of 1 always passes and 0 never passes. Otherwise
                                    // the launch count must be a multiple of the interval.
                                    if (launchInterval != 1 && (launchInterval == 0 || RateStorage.getLaunchTimes(currentContext) % current.launchInterval != 0)) {
                                        break;
                                    }
                                    if (current.installDaysMillis != 0L) {
                                        long installDate = ratePrefs.getLong("androidrate_install_date", 0L);
                                        long installDays = current.installDaysMillis;
                                        if (new Date().getTime() - installDate < installDays) {
                                            break;
                                        }
                                    }
                                    if (current.remindIntervalMillis != 0L && ratePrefs.getLong("androidrate_remind_interval", 0L) != 0L) {
                                        long remindInterval = ratePrefs.getLong("androidrate_remind_interval", 0L);
                                        long remindIntervalMillis = current.remindIntervalMillis;
                                        if (new Date().getTime() - remindInterval < remindIntervalMillis) {
                                            break;
                                        }
                                    }
                                    // Applies only once a reminder launch count is stored. With a
                                    // stored count of 10, launch 14 gives 4, which is below 5 and
                                    // blocks, while launch 15 passes.
                                    if (current.remindLaunchesNumber != 0
                                            && (short) ratePrefs.getInt("androidrate_remind_launches_number", 0) != 0
                                            && RateStorage.getLaunchTimes(currentContext)
                                            - (short) ratePrefs.getInt("androidrate_remind_launches_number", 0) < current.remindLaunchesNumber) {
                                        break;
                                    }

                                    // Every custom event must have reached its required count
                                    ArrayMap customEvents = current.customEventCounts;
                                    boolean eventsReached = true;
                                    for (Object item : customEvents.entrySet()) {
                                        Map.Entry entry = (Map.Entry) item;
                                        String eventKey = (String) entry.getKey();
                                        if ((short) ratePrefs.getInt("androidrate_custom_event_prefix_".concat(String.valueOf(eventKey)), 0)
                                                < ((Short) entry.getValue()).shortValue()) {
                                            eventsReached = false;
                                            break;
                                        }
                                    }
                                    if (!eventsReached) {
                                        break;
                                    }

                                    AndroidRate shown = AndroidRate.instance;
                                    Reference dialogRef = shown.dialogRef;
                                    // dialogStillOpen becomes false only if dismissDialog
                                    // succeeds. If it throws, the reference is cleared and the
                                    // flag keeps its earlier value for the check at the end.
                                    boolean dialogStillOpen = dialogRef != null && dialogRef.get() != null;
                                    try {
                                        shown.dismissDialog();
                                        dialogStillOpen = false;
                                    } catch (Exception e) {
                                        Log.i("ANDROIDRATE", "Can't dismiss Rate Dialog, because unpredictable exception.", e);
                                        Reference oldRef = shown.dialogRef;
                                        if (oldRef != null) {
                                            oldRef.clear();
                                        }
                                    }

                                    DialogState dialogState = shown.dialogState;
                                    RateTheme dialogOptions = shown.dialogOptions;
                                    RateDialogBuilder dialogBuilder = (RateDialogBuilder) MultiTypeHolder.createDialogBuilder(this, dialogState, dialogOptions);
                                    Context dialogContext = dialogBuilder.context;
                                    int themeResId = Integer.valueOf(0);
                                    AlertDialog.Builder builder;
                                    if (themeResId == 0) {
                                        builder = new AlertDialog.Builder(dialogContext);
                                    } else {
                                        builder = new AlertDialog.Builder(dialogContext, themeResId);
                                    }
                                    builder.getContext();
                                    builder.setTitle(dialogBuilder.context.getString(R.string.rate_dialog_title));
                                    builder.setMessage(dialogBuilder.context.getString(R.string.rate_dialog_message));
                                    builder.setNeutralButton(dialogBuilder.context.getString(R.string.rate_dialog_cancel), dialogBuilder.neutralListener);
                                    builder.setNegativeButton(dialogBuilder.context.getString(R.string.rate_dialog_no), dialogBuilder.negativeListener);
                                    builder.setPositiveButton(dialogBuilder.context.getString(R.string.rate_dialog_ok), dialogBuilder.positiveListener);
                                    // Not cancelable, so back and outside touches do not close it.
                                    // Only one of the three buttons does.
                                    Dialog dialog = builder.setCancelable(false).setView(null).create();
                                    dialog.setOnShowListener(dialogBuilder.showListener);
                                    dialog.setOnDismissListener(dialogBuilder.dismissListener);

                                    // The dialog is held weakly. It is shown only while this
                                    // activity is neither finishing nor destroyed, and
                                    // showRequested is cleared only after show succeeds.
                                    if ((shown.dialogRef = new WeakReference<>(dialog)).get() != null) {
                                        try {
                                            if (!isFinishing()) {
                                                if (!isDestroyed()) {
                                                    ((Dialog) shown.dialogRef.get()).show();
                                                    dialogState.showRequested = false;
                                                } else {
                                                    Log.w("ANDROIDRATE", "Failed to rate app, can't show Rate Dialog, because the final onDestroy() call has been made on the Activity, so this instance is now dead.");
                                                }
                                            } else {
                                                Log.w("ANDROIDRATE", "Failed to rate app, can't show Rate Dialog, because activity is in the process of finishing.");
                                            }
                                        } catch (Exception e) {
                                            Log.w("ANDROIDRATE", "Failed to rate app, can't show Rate Dialog, because unpredictable exception.", e);
                                        }
                                    } else {
                                        Log.w("ANDROIDRATE", "Failed to rate app, can't create Rate Dialog.");
                                    }

                                    // A previous dialog that could not be dismissed still gets a
                                    // dismiss callback, here from a fresh builder and with a null
                                    // dialog.
                                    if (dialogStillOpen) {
                                        ((RateDialogBuilder) MultiTypeHolder.createDialogBuilder(shown.context, dialogState, dialogOptions)).dismissListener.onDismiss(null);
                                    }
                                }
                            }
                            break;
                        }
                        case "awesome_app_rating": showAppRating(false); break;
                        default: break;
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.started = true;
    }

    @Override
    public final void onStop() {
        this.started = false;
        super.onStop();
    }

    /**
     * "1.2.3" gives {1, 2, 3}. Parts beyond the third are ignored. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public static int[] parseVersion(NavDrawerActivity activity, String version) {
        String[] strings = version.split("\\.");

        int[] intarray = new int[] { Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]) };

        return intarray;
    }

    public static void showUpdateNotice(NavDrawerActivity activity) {
        // Nothing is shown when resources are unavailable. The dialog is cancelable, so back
        // closes it without either button.
        if (activity.getResources() != null) {
            String title = activity.getResources().getString(R.string.update_dialog_title);
            String message = activity.getResources().getString(R.string.update_dialog_text);

            (new AlertDialog.Builder(activity)).setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(17039379, new PositiveDialogListener(0, activity)).setNegativeButton(17039369, new MultiDialogClickListener(1)).setIcon(R.drawable.ic_play_store_icon).show();
        }
    }

    /**
     * When useGoogleInAppReview is true, Play in-app review is requested. Otherwise the library's
     * own dialog is shown.
     */
    public final void showAppRating(boolean useGoogleInAppReview) {
        RatingThreshold ratingThreshold = RatingThreshold.FOUR;
        RatingEvents ratingEvents = new RatingEvents();

        RatingBuilder builder = new RatingBuilder(this);
        builder.dialogOptions.ratingThreshold = ratingThreshold;
        Log.d("awesome_app_rating", "Set rating threshold to 4.");
        builder.dialogOptions.ratingEvents = ratingEvents;

        if (useGoogleInAppReview) {
            Context activity = builder.activity;
            Context applicationContext = activity.getApplicationContext();
            Context context = applicationContext != null ? applicationContext : activity;
            builder.reviewManager = new b_2(new PlayReviewClient(context));
            builder.dialogOptions.useGoogleInAppReview = true;
            Log.i("awesome_app_rating", "Use in-app review from Google instead of the library dialog.");
        }

        ActionBarHost host = builder.activity;
        FragmentActivity hostActivity = host instanceof FragmentActivity ? (FragmentActivity) host : null;
        // Returns before counting this launch while a dialog with this tag is already present. The
        // library dialog at the end is added under the same tag.
        if (hostActivity != null && hostActivity.getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog") != null) {
            Log.i("awesome_app_rating", "Stop checking conditions, rating dialog is currently visible.");
            return;
        }

        if (builder.dialogOptions.countAppLaunch) {
            Log.d("awesome_app_rating", "App launch will be counted: countAppLaunch is true.");
            Context launchContext = builder.activity;
            // The launch counter in awesome_app_rate is raised before the conditions are checked,
            // so this launch counts toward them.
            int launchTimes = launchContext.getSharedPreferences("awesome_app_rate", 0).getInt("launch_times", 0);
            SharedPreferences.Editor editor = launchContext.getSharedPreferences("awesome_app_rate", 0).edit();
            int newLaunchTimes = launchTimes + 1;
            editor.putInt("launch_times", newLaunchTimes);
            editor.apply();
            Log.v("awesome_app_rating", "Increased launch times by 1. It's now " + newLaunchTimes + ".");
        } else {
            Log.i("awesome_app_rating", "App launch not counted this time: countAppLaunch has been set to false.");
        }

        ActionBarHost checkContext = builder.activity;
        Log.i("awesome_app_rating", "Checking conditions.");
        boolean dialogAgreed = RatePrefs.getPreferences(checkContext).getBoolean("dialog_agreed", false);
        boolean doNotShowAgain = RatePrefs.getPreferences(checkContext).getBoolean("dialog_do_not_show_again", false);
        long remindTimestamp = RatePrefs.getPreferences(checkContext).getLong("timestamp", -1L);
        // On the first call the timestamp is set to now, so days is 0 and the first-start minimum
        // cannot pass yet.
        if (remindTimestamp == -1L) {
            Log.d("awesome_app_rating", "First app start. Set initial remind timestamp.");
            remindTimestamp = System.currentTimeMillis();
            SharedPreferences.Editor editor = RatePrefs.getPreferences(checkContext).edit();
            editor.putLong("timestamp", remindTimestamp);
            editor.apply();
        }
        boolean showLaterClicked = RatePrefs.getPreferences(checkContext).getBoolean("dialog_show_later", false);
        long now = System.currentTimeMillis();
        // toDays truncates, so 71 hours counts as 2 days.
        long days = TimeUnit.MILLISECONDS.toDays(new Date(now).getTime() - new Date(remindTimestamp).getTime());
        Log.v("awesome_app_rating", "Is dialog agreed: " + dialogAgreed + ".");
        Log.v("awesome_app_rating", "Do not show again: " + doNotShowAgain + ".");

        boolean conditionsMet;
        if (showLaterClicked) {
            Log.d("awesome_app_rating", "Show later button has already been clicked.");
            Log.v("awesome_app_rating", "Days between later button click and now: " + days + ".");
            Log.d("awesome_app_rating", "No custom condition to show again was set.");
            // After a later click the defaults are 14 days and 5 launches, with days measured from
            // the stored timestamp. Agreement or do-not-show-again always blocks.
            conditionsMet = !dialogAgreed && !doNotShowAgain
                    && days >= RatePrefs.getPreferences(checkContext).getInt("minimum_days_to_show_again", 14)
                    && RatePrefs.getPreferences(checkContext).getInt("launch_times", 0)
                    >= RatePrefs.getPreferences(checkContext).getInt("minimum_launch_times_to_show_again", 5);
        } else {
            Log.d("awesome_app_rating", "No custom condition was set.");
            Log.v("awesome_app_rating", "Days between first app start and now: " + days + ".");
            Log.d("awesome_app_rating", "Show later button hasn't been clicked until now.");
            // Before any later click the defaults are 3 days and 5 launches.
            conditionsMet = !dialogAgreed && !doNotShowAgain
                    && days >= RatePrefs.getPreferences(checkContext).getInt("minimum_days", 3)
                    && RatePrefs.getPreferences(checkContext).getInt("launch_times", 0)
                    >= RatePrefs.getPreferences(checkContext).getInt("minimum_launch_times", 5);
        }

        if (!conditionsMet) {
            Log.i("awesome_app_rating", "Don't show rating dialog: Conditions not met.");
            return;
        }

        Log.i("awesome_app_rating", "Show rating dialog now: Conditions met.");
        if (builder.dialogOptions.useGoogleInAppReview) {
            Log.i("awesome_app_rating", "In-app review from Google will be displayed now.");
            b_2 reviewManager = builder.reviewManager;
            if (reviewManager != null) {
                PlayReviewClient client = reviewManager.a;
                TimeLimitListener logger = PlayReviewClient.logger;
                logger.info("requestInAppReview (%s)", client.packageName);
                q_2 reviewTask;
                // Without a bound review service, a task failed with ReviewException is returned
                // instead of a request.
                if (client.service == null) {
                    Object[] args = new Object[0];
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", TimeLimitListener.format(logger.tag,
                                "Play Store app is either not installed or not the official version", args));
                    }
                    reviewTask = w71.m(new ReviewException());
                } else {
                    j_2 source = new j_2();
                    ReviewService service = client.service;
                    ReviewTask request = new ReviewTask(client, source, source, 2);
                    synchronized (service.lock) {
                        // The source is registered under the service lock before the request is
                        // posted to the handler.
                        service.pendingSources.add(source);
                        source.a.l(new ReviewCallback(service, source, 1));
                    }
                    synchronized (service.lock) {
                        // The counter rises on every request. A prior nonzero value only logs.
                        if (service.connectionCount.getAndIncrement() > 0) {
                            TimeLimitListener serviceLogger = service.logger;
                            Object[] args = new Object[0];
                            if (Log.isLoggable("PlayCore", 3)) {
                                Log.d("PlayCore", TimeLimitListener.format(serviceLogger.tag, "Already connected to the service.", args));
                            }
                        }
                    }
                    ReviewTask bindTask = new ReviewTask(service, source, request, 0);
                    service.getHandler().post(bindTask);
                    reviewTask = source.a;
                }
                if (reviewTask != null) {
                    reviewTask.l(new ReviewResultListener(builder, 0));
                    return;
                }
            }
            // Reached when the review manager is missing or no task was produced.
            builder.reportError("reviewManager is null. Did you call useGoogleInAppReview()?");
            return;
        }

        Log.d("awesome_app_rating", "In-app review from Google hasn't been activated. Showing library dialog now.");
        ActionBarHost dialogHost = builder.activity;
        FragmentActivity dialogActivity = dialogHost instanceof FragmentActivity ? (FragmentActivity) dialogHost : null;
        Completion shown = null;
        // The library dialog needs a FragmentActivity host. Otherwise only an error is logged.
        if (dialogActivity != null) {
            int companionId = RatingDialog.COMPANION_ID;
            DialogOptions dialogOptions = builder.dialogOptions;
            RatingDialog dialog = new RatingDialog();
            Bundle args = new Bundle();
            args.putSerializable("DialogOptions", dialogOptions);
            dialog.setArguments(args);
            dialog.show(dialogActivity.getSupportFragmentManager(), "AwesomeAppRatingDialog");
            shown = Completion.INSTANCE;
        }
        if (shown == null) {
            Log.e("awesome_app_rating", "To use the libraries dialog your activity has to extend from FragmentActivity (e.g. AppCompatActvity).");
        }
    }

    /**
     * 101 and 105 both open journey search. Ids 101 to 106 start the target screen and then finish
     * this one. 107 opens settings from the application context without finishing this screen.
     * Other ids do nothing.
     */
    public final void switchActivity(int activityId) {
        switch (activityId) {
            case 101:
            case 105: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, JourneySearchActivity.class);
                intent.setFlags(67174400);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 102: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, DepartureSearchActivity.class);
                intent.setFlags(67174400);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 103: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, TrafficStatusActivity.class);
                intent.setFlags(67174400);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 104: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, LineMapActivity.class);
                intent.setFlags(67174400);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 106: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, FavoriteActivity.class);
                intent.setFlags(67174400);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 107: {
                this.overridePendingTransition(0, 0);
                Intent intent2 = new Intent(getApplicationContext(), SettingsActivity.class);
                intent2.setFlags(65536);
                startActivity(intent2);
                break;
            }
            default:
                break;
        }

    }

    public final void replaceFragment(int containerViewId, BaseFragment fragment, String tag, boolean addToBackStack) {
        Bundle args = getIntent().getExtras();
        // The activity's intent extras become the fragment's arguments, and may be null.
        fragment.setArguments(args);

        FragmentManager sup = getSupportFragmentManager();
        FragmentTransaction transaction = sup.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(null);

        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onDestroy() {
        // The ad view is destroyed before super.onDestroy. Its pause and resume are likewise
        // paired with onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Unregistered while paused, so changes made in the meantime are not delivered. onResume
        // re-reads the count to catch up.
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        int servicesVersionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        int requiredVersion = 12451000;
        // 12451000 is the minimum Play services version passed for this check.
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, requiredVersion);
        if (availability != 0) {
            long lastVersionCheckTime = prefs.getLong(getString(R.string.play_version_check_time), 0);
            long now = System.currentTimeMillis();
            long diff = now - lastVersionCheckTime;

            // The error handling below runs at most once an hour. The time is recorded before any
            // dialog is shown.
            if (diff > TimeUnit.MINUTES.toMillis(60)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(getString(R.string.play_version_check_time), now);
                editor.apply();

                // A user-recoverable problem shows the resolution dialog. Otherwise the screen is
                // finished.
                if (GoogleApiAvailability.getInstance().isUserResolvableError(availability))
                    GoogleApiAvailability.getInstance().getErrorDialog(this, availability, 0).show();
                else {
                    Log.e(NavDrawerActivity.class.getName(), "This device is not supported. The version of Google Play Services needed is not available for your device.");
                    finish();
                }
            }
        }

        if (adView != null) {
            adView.resume();
        }

        if (drawerList != null) {
            drawerList.setItemChecked(getSelectedItemPosition(), true);
        }

        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this);

            int notificationCount = prefs.getInt(getResources().getString(R.string.notification_count), 0);

            if (drawerConfig != null)
                if (drawerConfig.adapter != null) {
                    drawerConfig.adapter.notificationCount = notificationCount;
                    drawerConfig.adapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        StateSaver.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }
}
