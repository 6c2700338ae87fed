/*
 * Shows the settings screen: it sets up a toolbar with an up arrow, then places a SettingsFragment
 * in the content frame. The framework fragment manager holds the fragment, and it is replaced on
 * every onCreate, including recreations.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui2.ActionClickListener;
import app.ui2.SettingsFragment;

import app.actionbar.ActionBarHost;

public class SettingsActivity extends ActionBarHost {

    public static final int MODE_DEFAULT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.menu_settings));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Taps on the toolbar's navigation icon go to an ActionClickListener built with 3 and this
        // activity.
        toolbar.setNavigationOnClickListener(new ActionClickListener(3, this));

        SettingsFragment fragment = new SettingsFragment();
        // commitAllowingStateLoss lets the replacement go through even if state has already been
        // saved.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }
}
