/*
 * Hosts the traffic status screens and checks for new deviations. On first creation it shows
 * either the details of a Deviation passed as "extra_deviation", or the status list, paired with
 * an AdFragment when the layout has a list_container. It then starts a deviation download through
 * DeviationRequestFactory, with TrafficStatusDownloadListener as callback, at most once an hour,
 * using a timestamp kept in the global preferences. Options items built by the base class are
 * cleared.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jaldarel.stockholmcommute.service.Query;

import app.deviation.DeviationRequestFactory;
import app.deviation.QueryFactory;
import dialog.DialogListener;
import app.ui2.AdFragment;
import common.TrafficStatusListener;
import common.NavigationHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TrafficStatusActivity extends NavDrawerActivity implements NavigationHost, TrafficStatusListener, DialogListener {
    public SharedPreferences preferences;
    public DeviationRequestFactory deviationLoader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_traffic_status;
    }

    @Override
    public int getSelectedItemPosition() {
        return 2;
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading(String text) {
        View loadingView = findViewById(R.id.loadingLayout);

        if (loadingView != null) {
            TextView progressText = (TextView) loadingView.findViewById(R.id.progress_text1);
            progressText.setText(text);

            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setTitle(getString(R.string.title_traffic_status));

        int[] ids = {R.id.favoriteAction, R.id.refreshTrafficStatusAction, R.id.translateTrafficStatusAction, R.id.shareTrafficStatusAction};

        // These action ids are handed to the drawer config only when the base class has created
        // one.
        if (drawerConfig != null) {
            drawerConfig.actionIds = ids;
        }

        // When the base class is switching activities, fragment setup and the deviation check are
        // skipped.
        if (switchingActivity) {
            return;
        }

        Bundle extras = getIntent().getExtras();

        // Fragments are added only when there is no saved state, since the fragment manager
        // restores them on recreation and adding them again would duplicate them.
        if (savedInstance == null && extras != null) {
            Deviation deviation = extras.getParcelable("extra_deviation");

            TrafficStatusDetailsFragment trafficStatusDetailsFragment = new TrafficStatusDetailsFragment();
            trafficStatusDetailsFragment.mDeviation = deviation;

            // On tablets the details fill fullscreen_container, and drawerToggle.setDrawerIndicatorEnabled(false) is
            // called first.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                drawerToggle.setDrawerIndicatorEnabled(false);
                replaceFragment(R.id.fullscreen_container, trafficStatusDetailsFragment, trafficStatusDetailsFragment.getTag(), false);
            } else {
                replaceFragment(R.id.main_container, trafficStatusDetailsFragment, trafficStatusDetailsFragment.getTag(), false);
            }
        } else if (savedInstance == null) {
            // A list_container view exists only in the two-pane layout; the list and an AdFragment
            // fill its two containers there, and main_container is used otherwise.
            if (findViewById(R.id.list_container) != null) {

                FragmentManager listFragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction listTransaction = listFragmentManager.beginTransaction();
                listTransaction.replace(R.id.list_container, new TrafficStatusFragment(), null);
                // Both commits allow state loss, so they don't throw if the state has already been
                // saved.
                listTransaction.commitAllowingStateLoss();

                FragmentManager detailsFragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction detailsTransaction = detailsFragmentManager.beginTransaction();
                detailsTransaction.replace(R.id.details_container, new AdFragment(), null);
                detailsTransaction.commitAllowingStateLoss();
            } else {
                String TAG = TrafficStatusFragment.class.getName();
                replaceFragment(R.id.main_container, new TrafficStatusFragment(), TAG, false);
            }
        }

        preferences = getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);
        deviationLoader = new DeviationRequestFactory(this);
        deviationLoader.callback = new TrafficStatusDownloadListener(this);

        // A missing timestamp reads as 0, so the first launch always loads; with the last check at
        // 13:00, a launch at 13:59 is skipped and one at 14:01 loads.
        long lastLoadedTime = preferences.getLong(getString(R.string.deviation_check_time), 0);
        long timeNow = System.currentTimeMillis();

        if (timeNow - lastLoadedTime > TimeUnit.MINUTES.toMillis(60)) {
            SharedPreferences.Editor editor = preferences.edit();
            // The time is stored before the request runs, so even a failed load waits another hour
            // before the next try.
            editor.putLong(getString(R.string.deviation_check_time), timeNow);
            editor.apply();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String currentDate = sdf.format(date);

            Query query = new QueryFactory().createQuery(this);

            deviationLoader.execute(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Drops whatever items the base class inflated, so this screen shows no option items;
        // super's result is still returned.
        menu.clear();

        return result;
    }
}
