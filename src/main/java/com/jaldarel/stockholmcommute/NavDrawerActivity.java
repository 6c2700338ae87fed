/*
 * Abstract activity behind the main screens, with a navigation drawer and toolbar toggle. Unless
 * the intent asks to jump to another screen, onCreate builds the drawer from a fixed item list. It
 * then starts throttled server checks, requests ad consent, configures Remote Config, places a
 * banner ad and may show a rating prompt. The EXTRA_SWITCH_ACTIVITY extra is routed to
 * switchActivity, which maps drawer item ids onto the concrete screens. The throttles keep their
 * last-run times in the global SharedPreferences. Those preferences are also watched while
 * resumed, so the drawer's notification badge follows the stored count. Subclasses choose the
 * checked drawer row through getSelectedItemPosition and may swap the layout through getLayoutId.
 */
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
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import androidx.core.app.ActivityCompat;

import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.StoreType;

import app.actionbar.ActionBarHost;

import app.layout.AxisHelper;

import app.common.AdConsentChecker;
import app.common.AdEventListener;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import androidx.core.content.ContextCompat;
import compat.ResourceHelper;

import consentcallbacks.ConsentTimeout;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.android.gms.common.GoogleApiAvailability;

import com.suddenh4x.ratingdialog.AppRating;
import com.suddenh4x.ratingdialog.preferences.RatingThreshold;

import ads.client.MultiTypeHolder;

import app.util.CommonUtils;

public abstract class NavDrawerActivity extends ActionBarHost implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int noFlags = 0;
    public static final int DEFAULT_VALUE = 0;

    public FirebaseRemoteConfig remoteConfig;
    public ConsentInformation consentInformation;
    public SharedPreferences prefs;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavDrawerToggle drawerToggle;
    public ListView drawerList;
    public NavDrawerHelper drawerConfig;
    public AdView adView;
    /**
     * Set in onCreate when the launch only forwarded to another screen. In that case the views,
     * preferences and checkers below are never created and stay null, which is why most callbacks
     * null-check them.
     */
    public boolean switchingActivity;
    public AxisHelper versionChecker;
    public AxisHelper preferableApiChecker;
    public Integer cachedValue;

    /**
     * The generated saver reads and writes these two fields directly, so they must stay
     * non-private and in this package.
     */
    @State CharSequence mDrawerTitle;
    @State CharSequence mTitle;

    /**
     * Makes MobileAds.initialize run at most once for this activity instance, through getAndSet in
     * onCreate.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * True only between onStart and onStop.
     */
    public boolean started = false;

    /**
     * These objects receive the results of the two checkers and are attached to them in onCreate.
     */
    public final VersionCheckTarget versionCheckCallback = new VersionCheckTarget(this);
    public final PreferableApiTarget preferableApiCallback = new PreferableApiTarget(this);

    @Override
    public final void finish() {
        super.finish();
        // Clearing the pending transition right after finish makes the screen close with no exit
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        // Fragments on the back stack are popped, one per press, before the activity itself is
        // left.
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
        // Only the notification count key matters. The new value goes straight into the drawer
        // adapter and the list is redrawn so the badge changes. The listener is registered in
        // onResume and removed in onPause, so changes made while paused are picked up by onResume
        // instead.
        if (key.equals(getResources().getString(R.string.notification_count))) {
            int newNotificationCount = sharedPreferences.getInt(getResources().getString(R.string.notification_count), 0);

            if (drawerConfig != null)
                if (drawerConfig.adapter != null) {
                    drawerConfig.adapter.notificationCount = newNotificationCount;
                    drawerConfig.adapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        mTitle = title;
        // The toolbar is null until onCreate has found it, and stays null when onCreate forwarded
        // to another screen. The title is still kept in mTitle.
        if (toolbar != null) toolbar.setTitle(title);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once onCreate and instance-state restoration are complete, so the toggle reads the
        // drawer's settled state.
        if (drawerToggle != null) drawerToggle.syncState();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout != null && drawerConfig != null) {
            if (drawerConfig.actionIds != null) {
                // Each configured action item is hidden while the drawer is open and shown while
                // it is closed. Ids missing from this menu are skipped.
                boolean isDrawerOpen = drawerLayout.isDrawerOpen(drawerList);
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
            // Consumed, so the default menu-key handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Log.d("NavDrawerActivity", "onOptionsItemSelected1");
        boolean returnValue = false;
        if (item.getItemId() == android.R.id.home) {
            // Pressing the toolbar home button first hides the soft keyboard of whichever view has
            // focus.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // When the toggle shows no drawer indicator, home acts as Up and goes back, popping a
            // fragment first if the back stack has one.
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
            // The up indicator is read from the theme again before syncing, because the new
            // configuration can resolve it differently.
            drawerToggle.homeAsUpIndicator = drawerToggle.delegate.getThemeUpIndicator();
            drawerToggle.syncState();
        }
    }

    /**
     * Subclasses may override this to inflate another layout. That layout must contain
     * drawer_layout, left_drawer and app_bar, which onCreate dereferences directly.
     */
    public int getLayoutId() {
        return R.layout.activity_stockholm_commute;
    }

    /**
     * Row of the drawer list to mark as checked. It is applied in onCreate and again on every
     * onResume.
     */
    public abstract int getSelectedItemPosition();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the @State titles written by onSaveInstanceState.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        switchingActivity = false;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // -1 marks an absent extra. Any other value is handed to switchActivity, and onCreate
            // returns at once, skipping the layout, drawer, checks, consent, ads and rating
            // prompt.
            int value = extras.getInt("EXTRA_SWITCH_ACTIVITY", -1);
            if (value != -1) {
                switchActivity(value);
                switchingActivity = true;
                return;
            }
        }

        // A section with a null label sits between the screen entries and settings as a divider
        // row.
        NavSection divider = new NavSection();
        divider.label = null;

        // These ids are the ones switchActivity routes on. 105 is routed there but has no drawer
        // entry.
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
        // The adapter holds the notification badge count that onResume and
        // onSharedPreferenceChanged update.
        navConfig.adapter = new NavDrawerAdapter(this, mDrawerItems);
        drawerConfig = navConfig;

        // The content view must be set before any findViewById below.
        setContentView(navConfig.layoutRes);

        mTitle = getTitle();
        mDrawerTitle = getString(R.string.app_name);

        toolbar = findViewById(R.id.app_bar);
        drawerLayout = findViewById(drawerConfig.drawerLayoutId);
        drawerList = findViewById(drawerConfig.listId);
        drawerList.setAdapter(drawerConfig.adapter);
        drawerList.setOnItemClickListener(new ItemClickHandler(this));
        // Single-choice mode lets setItemChecked highlight exactly one row, the current screen.
        drawerList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        drawerList.setItemChecked(getSelectedItemPosition(), true);

        // Drawer shadow, only when the shadow is not drawn from elevation
        Drawable shadow = ContextCompat.getDrawable(drawerLayout.getContext(), drawerConfig.shadowRes);
        // Below API 21 the shadow drawable is attached with the given gravity and the layout is
        // redrawn. Newer versions skip this.
        if (Build.VERSION.SDK_INT < 21) {
            drawerLayout.setDrawerShadow(shadow, 8388611);
            drawerLayout.invalidate();
        }

        // The toolbar becomes the support action bar here, so getSupportActionBar can return it in
        // the lines below.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The toggle is registered as a drawer listener below so it follows open and close events.
        drawerToggle = new NavDrawerToggle(this, this, drawerLayout, toolbar, drawerConfig.openRes, drawerConfig.closeRes);
        drawerToggle.toolbarClickListener = new ActionClickListener(2, this);
        drawerLayout.addDrawerListener(drawerToggle);

        // The global preferences hold the check timestamps, the old-version flag and the
        // notification count. Registering as a change listener waits until onResume.
        prefs = getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);

        // Checker results are delivered through the callback objects, each built with a reference
        // to this activity.
        versionChecker = new AxisHelper(9, null);
        versionChecker.callback = versionCheckCallback;

        preferableApiChecker = new AxisHelper(4);
        preferableApiChecker.callback = preferableApiCallback;

        // Only the four main search, status and map screens run the server checks.
        if (this instanceof JourneySearchActivity || this instanceof DepartureSearchActivity || this instanceof TrafficStatusActivity
                || this instanceof LineMapActivity) {
            // If using old version then check every 30 minutes
            boolean usingOldVersion = prefs.getBoolean(getString(R.string.using_old_version), false);
            long lastVersionCheckTime = prefs.getLong(getString(R.string.version_check_time), 0);
            long now = System.currentTimeMillis();
            long diff = now - lastVersionCheckTime;

            // Example: with the old-version flag set and the last check 31 minutes ago, 31 > 30,
            // so a check runs. Without the flag, 3 hours since the last check is under 4 hours, so
            // nothing runs. A stored 0 gives a huge difference, so the first launch always checks.
            if ((usingOldVersion && diff > TimeUnit.MINUTES.toMillis(30)) || (!usingOldVersion && diff > TimeUnit.HOURS.toMillis(4))) {
                // The time is stored before the request is sent. A failed or slow request
                // therefore still waits out the whole interval before the next try.
                SharedPreferences.Editor editor = prefs.edit();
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

            // At most one request every 9 minutes, timed from when the previous request was sent.
            if (diff > TimeUnit.MINUTES.toMillis(9)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(getString(R.string.preferable_api_check_time), now);
                editor.apply();

                // Stays null if the package lookup fails; the request is still built and sent.
                String versionName =  null;
                try {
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
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The update runs asynchronously through the listener and timeout callbacks. canRequestAds
        // below therefore reflects consent already stored from earlier sessions.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        RefreshListener refreshListener = new RefreshListener(4, this);
        ConsentTimeout consentTimeout = new ConsentTimeout(0);
        consentInformation.requestConsentInfoUpdate(this, params, refreshListener, consentTimeout);

        if (consentInformation.canRequestAds()) {
            if (!adsInitialized.getAndSet(true))
                MobileAds.initialize(this);
        }

        // Called only for its side effect; the instance is not kept.
        FirebaseAnalytics.getInstance(this);
        // Cached config values are refetched at most once an hour.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(settings);

        // Read the Remote Config defaults from XML
        // The parsed defaults become the config body, with empty experiment, personalization
        // and rollout data.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Fetch the Remote Config values and activate them
        // Falls back to DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS when the settings hold no stored
        // interval.
        // The fetch is started here and nothing below waits on this chain.
        remoteConfig.fetchAndActivate();

        // Phones only: tablets never get a banner, and a layout without ad_layout skips this
        // block.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            LinearLayout adLayout = findViewById(R.id.ad_layout);
            if (adLayout != null) {
                boolean disableAds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_disable_ads", false);

                // The layout collapses when the user turned ads off in the default preferences,
                // when the consent check refuses, or when no Remote Config instance exists.
                if (remoteConfig == null || disableAds || !AdConsentChecker.canShowAds(this)) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    // The value comes from whichever config is active at this moment, defaults or
                    // an earlier activated fetch. Unrecognised values hide the layout through the
                    // default branch.
                    String bannerType = remoteConfig.getString("banner_type");

                    switch (bannerType) {
                        // Fixed-size banner: the view is created, made the only child of the
                        // layout, then loaded.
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
                                // A VerifyError thrown while loading is logged, and the layout
                                // keeps the unloaded view.
                                adView.loadAd(adRequest);
                            } catch (VerifyError e) {
                                Log.e(NavDrawerActivity.class.getName(), e.getMessage());
                            }

                            break;
                        }
                        case "adaptive_banner": {
                            adView = new AdView(this);
                            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                            adLayout.removeAllViews();
                            adLayout.addView(adView);

                            // The pixel width is the laid-out width of the ad layout, or the
                            // window width while the layout has not been measured yet (width 0).
                            float widthPixels;
                            float density;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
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

                            // Converted to density-independent pixels. Example: 1080 px at density
                            // 2.75 gives 392.7, which becomes 392 when cast to int below.
                            float adWidth = widthPixels / density;

                            // Get adaptive ad size and set it on the ad view if valid.
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
                            // An invalid size leaves the empty view in the layout and loads
                            // nothing.
                            if (adSize != AdSize.INVALID) {
                                adView.setAdSize(adSize);

                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                            }

                            break;
                        }
                        // Same steps as smart_banner, with the large fixed size.
                        case "large_banner":
                            AdSize adSize = AdSize.LARGE_BANNER;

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
            // Only a fresh start, not a recreation from saved state, reaches here. The install
            // date is read from the rating library's own preference file, where 0 means none
            // recorded yet. The prompt is considered only for 0 or a date later than the fixed
            // cutoff in milliseconds.
            long install_date = getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE).getLong("androidrate_install_date", 0);
            if (install_date == 0 || install_date > 1704398954000L) {
                GoogleApiAvailability serviceAvailable = GoogleApiAvailability.getInstance();
                int minApkVersion = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;

                // Any availability result other than 1 lets review_type choose one of three
                // prompts. An empty or unknown value shows none.
                if (serviceAvailable.isGooglePlayServicesAvailable(this, minApkVersion) != 1) {
                    String reviewType = remoteConfig.getString("review_type");
                    switch (reviewType) {
                        case "google_inapp_review": showAppRating(true); break;
                        case "android_rate": {
                            AppRate rate = AppRate.with(this);
                            rate.setStoreType(StoreType.GOOGLEPLAY);
                            // Eligible after 3 days and 5 launches. After a remind-later choice,
                            // it becomes eligible again after another 14 days and 5 launches.
                            rate.setInstallDays((byte) 3);
                            rate.setLaunchTimes((byte) 5);
                            rate.setRemindInterval((byte) 14);
                            rate.setRemindLaunchesNumber((byte) 5);
                            // With 2, only every second launch can show the dialog: launch 6
                            // qualifies and launch 7 does not.
                            // An interval of 1 always passes and 0 never passes. Otherwise
                            // the launch count must be a multiple of the interval.
                            rate.setSelectedAppLaunches((byte) 2);

                            // Count this launch
                            // On the first run the file is seeded with one launch, install time
                            // now, and the current version. Later runs add one launch and refresh
                            // the stored version code and name when they differ.
                            // The count is narrowed to short, so after 32767 it wraps to
                            // -32768.
                            rate.monitor();

                            // The checks below run in order. Any failed one breaks out of the
                            // switch without showing a dialog.
                            // Every custom event must have reached its required count
                            if (serviceAvailable.isGooglePlayServicesAvailable(this, minApkVersion) != 1) {
                                AppRate.showRateDialogIfMeetsConditions(this);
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

    public static int[] parseVersion(NavDrawerActivity activity, String version) {
        String[] strings = version.split("\\.");

        // Example: "2.10.3" is split on literal dots into {2, 10, 3}. The input needs at least
        // three numeric parts: extra parts are ignored, fewer throw
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        int[] intarray = new int[] { Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]) };

        return intarray;
    }

    public static void showUpdateNotice(NavDrawerActivity activity) {
        // Forwards straight to showUpdateDialog.
        showUpdateDialog(activity);
    }

    public static void showUpdateDialog(NavDrawerActivity activity) {
        // The dialog can be dismissed with back. Its positive and negative labels use fixed
        // framework string ids, handled by PositiveDialogListener and MultiDialogClickListener,
        // built with codes 0 and 1.
        if (activity.getResources() != null) {
            String title = activity.getResources().getString(R.string.update_dialog_title);
            String message = activity.getResources().getString(R.string.update_dialog_text);

            (new AlertDialog.Builder(activity)).setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(17039379, new PositiveDialogListener(0, activity)).setNegativeButton(17039369, new MultiDialogClickListener(1)).setIcon(R.drawable.ic_play_store_icon).show();
        }
    }

    public final void showAppRating(boolean useGoogleInAppReview) {
        RatingThreshold ratingThreshold = RatingThreshold.FOUR;

        AppRating.Builder builder = new AppRating.Builder(this).setRatingThreshold(ratingThreshold);
        // True for review_type google_inapp_review, which routes the flow through Google's in-app
        // review. awesome_app_rating passes false and keeps the library's own dialog.
        if (useGoogleInAppReview) {
            builder.useGoogleInAppReview();
        }

        // Returns before counting this launch while a dialog with this tag is already present. The
        // library dialog at the end is added under the same tag.
        // The launch counter in awesome_app_rate is raised before the conditions are checked,
        // so this launch counts toward them.
        // On the first call the timestamp is set to now, so days is 0 and the first-start minimum
        // cannot pass yet.
        // toDays truncates, so 71 hours counts as 2 days.
        // Before any later click the defaults are 3 days and 5 launches.
        // After a later click the defaults are 14 days and 5 launches, with days measured from
        // the stored timestamp. Agreement or do-not-show-again always blocks.
        builder.showIfMeetsConditions();
    }

    public final void switchActivity(int activityId) {
        // Ids 101 and 105 both open journey search. Each of the five screen cases starts its
        // target with CLEAR_TOP and no animation, then finishes this activity after its
        // transition. Unknown ids do nothing.
        switch (activityId) {
            case 101:
            case 105: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, JourneySearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 102: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, DepartureSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 103: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, TrafficStatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 104: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, LineMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 106: {
                this.overridePendingTransition(0, 0);
                Intent intent = new Intent(this, FavoriteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Object lock = ResourceHelper.lock;
                ContextCompat.startActivity(this, intent, null);
                ActivityCompat.finishAfterTransition(this);
                break;
            }
            case 107: {
                this.overridePendingTransition(0, 0);
                // The application context only names the component; the start runs from this
                // activity. Unlike the other cases, this screen is not finished, so back returns
                // here.
                Intent intent2 = new Intent(getApplicationContext(), SettingsActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent2);
                break;
            }
            default:
                break;
        }

    }

    public final void replaceFragment(int containerViewId, BaseFragment fragment, String tag, boolean addToBackStack) {
        // Every fragment receives this activity's launch extras as its arguments, or null when the
        // intent had none.
        Bundle args = getIntent().getExtras();
        fragment.setArguments(args);

        FragmentManager sup = getSupportFragmentManager();
        FragmentTransaction transaction = sup.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(null);

        // Allowing state loss avoids the exception a commit throws after onSaveInstanceState. The
        // cost is that such a change is dropped if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            // The banner is released before the activity itself is torn down.
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Stops badge updates while not in the foreground. onResume registers again and rereads
        // the count.
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        int servicesVersionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        // Minimum Play services version passed to the availability check.
        int requiredVersion = 12451000;
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, requiredVersion);
        // Any non-zero result means Play services are not usable at that version. This is handled
        // at most once per 60 minutes: a user-resolvable problem shows the library's error dialog,
        // and anything else logs and closes this screen.
        if (availability != 0 && prefs != null) {
            long lastVersionCheckTime = prefs.getLong(getString(R.string.play_version_check_time), 0);
            long now = System.currentTimeMillis();
            long diff = now - lastVersionCheckTime;

            if (diff > TimeUnit.MINUTES.toMillis(60)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(getString(R.string.play_version_check_time), now);
                editor.apply();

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
            // Reapplied on each resume so the checked row matches this screen.
            drawerList.setItemChecked(getSelectedItemPosition(), true);
        }

        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this);

            // Reread because changes made while paused never reached the listener.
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
        // Runs before super and writes the two @State titles into the bundle.
        StateSaver.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }
}
