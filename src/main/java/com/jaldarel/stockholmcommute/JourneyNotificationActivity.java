/*
 * Shows the journey from the launching intent's "extra_journey" extra in a JourneyDetailsFragment.
 * When the layout has a list container, the details go there with an AdFragment beside them;
 * otherwise they fill the main container. showMap passes a journey to JourneyMapActivity through
 * the FragmentHolder singleton, while the intent itself carries only an empty "extra_my_result"
 * extra.
 */
package com.jaldarel.stockholmcommute;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import app.actionbar.ActionBarHost;

import app.ui2.AdFragment;
import app.ui2.FragmentHolder;
import app.ui2.JourneyDetailsListener;

public class JourneyNotificationActivity extends ActionBarHost implements JourneyDetailsListener
{

    /**
     * Replaces whatever is in the container and gives the fragment all of the intent's extras as
     * its arguments. commitAllowingStateLoss does not throw if the activity state has already been
     * saved, but the change can be lost in that case.
     */
    public final void addFragmentToContainer(int id, BaseFragment fragment)
    {
        fragment.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment, fragment.getTag());
        ft.commitAllowingStateLoss();
    }

    @Override
    public final void showMap(Journey journey)
    {
        // The journey is put in the singleton, not the intent; the intent below carries only an
        // empty "extra_my_result" string.
        FragmentHolder.getInstance().fragment = journey;

        // Zero animations together with FLAG_ACTIVITY_NO_ANIMATION make the switch to the map
        // appear without a transition.
        overridePendingTransition(0, 0);

        Intent intent = new Intent(getApplicationContext(), JourneyMapActivity.class);
        intent.putExtra("extra_my_result", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_notification);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        Bundle args = getIntent().getExtras();
        // Missing extras or a missing journey give null, which is still handed to the details
        // fragment.
        Journey journey = args != null ? (Journey)args.getParcelable("extra_journey") : null;
        JourneyDetailsFragment fragment;

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them itself, and adding them again would stack duplicates.
        if (savedInstanceState == null)
        {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            fragment = new JourneyDetailsFragment();
            fragment.mJourney = journey;

            if (findViewById(R.id.list_container) != null)
            {
                addFragmentToContainer(R.id.list_container, fragment);
                addFragmentToContainer(R.id.details_container, new AdFragment());
            }
            else
            {
                addFragmentToContainer(R.id.main_container, fragment);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The home (Up) button behaves like Back.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
