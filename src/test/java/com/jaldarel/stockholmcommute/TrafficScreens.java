/*
 * Steps shared by the traffic status tests. reset prepares the network, store and topics. The two
 * preference getters reach the default and global files, and openList opens the screen and waits
 * until its list holds deviations. list finds the list fragment in either layout, and the
 * remaining helpers read row views and look deviations up in the store.
 */
package com.jaldarel.stockholmcommute;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.db.TravelHistoryStore;

/** Shared steps of the traffic status tests (not a test). */
final class TrafficScreens
{
    private TrafficScreens()
    {
    }

    /** The stand-in server, and what outlives Robolectric's per-test application: the request queue, the store, the topics. */
    static void reset()
    {
        StubNetwork.start();
        // Clearing the topics keeps an earlier test's followed lines from counting as
        // subscriptions in this one.
        FirebaseMessaging.getInstance().topics.clear();
    }

    /**
     * The default preferences file, where the tests write the followed lines under
     * "deviation_lines".
     */
    static SharedPreferences settings()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The file named by R.string.global_preferences. It holds deviation_check_time,
     * notification_count and the preferred API keys.
     */
    static SharedPreferences global()
    {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.global_preferences), Context.MODE_PRIVATE);
    }

    /** The traffic status screen once its list holds deviations. */
    static TrafficStatusActivity openList()
    {
        TrafficStatusActivity activity = Robolectric.buildActivity(TrafficStatusActivity.class).setup().get();
        // Returns only once the fragment's mDeviations is non-empty; a screen that never fills
        // fails after await's 15 s.
        StubNetwork.await(() -> !list(activity).mDeviations.isEmpty());
        return activity;
    }

    static TrafficStatusFragment list(TrafficStatusActivity activity)
    {
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // On a phone layout the list is in main_container; in the tablet layout it is found in
        // list_container.
        return (TrafficStatusFragment) (list != null ? list : activity.getSupportFragmentManager().findFragmentById(R.id.list_container));
    }

    static ViewGroup rows(Activity activity, int sectionId)
    {
        // sectionId names a transport section, such as metro, train, tram, bus or favourites, and
        // its rows are the children of that section's deviationLayout.
        return activity.findViewById(sectionId).findViewById(R.id.deviationLayout);
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean bold(View row)
    {
        Spanned headline = (Spanned) ((TextView) row.findViewById(R.id.headlineTextView)).getText();
        // Unread rows are told apart by a bold headline. Only the first StyleSpan is compared, so
        // the headline must be a Spanned that carries at least one.
        return headline.getSpans(0, headline.length(), StyleSpan.class)[0].getStyle() == Typeface.BOLD;
    }

    static Deviation stored(long id)
    {
        // Does a linear search of the stored deviations by deviationId and returns null when none
        // matches.
        for (Object deviation : TravelHistoryStore.instance.loadDeviations())
            if (((Deviation) deviation).deviationId == id)
                return (Deviation) deviation;
        return null;
    }
}
