/*
 * Hosts TrafficStatusNotificationFragment under a toolbar whose home button goes back, and serves
 * as its TrafficStatusListener by showing or hiding the loadingLayout view. onCreate picks a
 * two-pane layout when list_container exists, with an AdFragment in details_container, and uses
 * main_container otherwise. Each fragment shown through showFragment receives the activity's
 * intent extras as its arguments.
 */
package com.jaldarel.stockholmcommute;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.actionbar.ActionBarHost;
import androidx.appcompat.app.ActionBar;

import app.ui2.AdFragment;
import common.TrafficStatusListener;
import common.NavigationHost;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public class TrafficStatusNotificationActivity extends ActionBarHost implements TrafficStatusListener, NavigationHost
{
	/**
	 * Replaces whatever fragment is in containerId. Committing with state loss allowed lets the
	 * transaction run even after the activity state was saved, though it may then be missing from
	 * that saved state.
	 */
	public void showFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {
		Bundle extras = getIntent().getExtras();
		fragment.setArguments(extras);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(containerId, fragment, fragment.getTag());

		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.commitAllowingStateLoss();
	}

	public void replaceFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {
		showFragment(containerId, fragment, addToBackStack);
	}

	@Override
	public void hideLoading()
		{
		View loading = findViewById(R.id.loadingLayout);

		// A layout without the loading view is ignored; INVISIBLE keeps the view's space in the
		// layout.
		if (loading != null) {
			loading.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showLoading(String msg)
	{
		View loading = findViewById(R.id.loadingLayout);

		// The message is set before the view is made visible, so the new text appears together
		// with it.
		if (loading != null) {
			TextView text = loading.findViewById(R.id.progress_text1);
			text.setText(msg);
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_status_notification);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		Toolbar toolbar = findViewById(R.id.app_bar);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
			}
		}

		//If the activity is being re-initialized after previously being shut down then
		//it can restore the previous state in the bundle (savedInstanceState).
		if (savedInstanceState == null) {
			// Fragments are added only on a fresh start, because after recreation the fragment
			// manager restores them itself and adding again would stack copies.
			if (findViewById(R.id.list_container) != null) {
				showFragment(R.id.list_container, new TrafficStatusNotificationFragment(), false);
				showFragment(R.id.details_container, new AdFragment(), false);
			}
			else {
				showFragment(R.id.main_container, new TrafficStatusNotificationFragment(), false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId()) {
			case android.R.id.home:
			{
				// The toolbar home button behaves like the back button.
				onBackPressed();
				return true;
			}
			default: return super.onOptionsItemSelected(item);
		}
	}
}
