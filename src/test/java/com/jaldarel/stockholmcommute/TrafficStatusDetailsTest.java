/*
 * Robolectric tests of the details view opened from the first metro row, deviation 5001, in the
 * phone layout. They check the fields shown, the read flag in the store, the share chooser and the
 * translate action. Translation goes out as a service intent that the test hands to SyncService
 * itself. setUp resets, opens the list, clicks the row and idles the looper, so every test starts
 * with the details in main_container.
 */
package com.jaldarel.stockholmcommute;

import static com.jaldarel.stockholmcommute.TrafficScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.jaldarel.stockholmcommute.service.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sync.SyncService;

/** A deviation row opens its details, marked read; share; translate through SyncService. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatusDetailsTest
{
    private TrafficStatusActivity activity;

    @Before
    public void setUp()
    {
        reset();
        activity = openList();
        rows(activity, R.id.metroTrafficStatus).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In this layout the details fragment takes main_container in place of the list.
     */
    private View details()
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    /**
     * The translation the menu item asked for, run by the sync service. On the main thread here: Robolectric's
     * ResultReceiver answers on the sender's thread, where Android posts to the receiver's handler.
     */
    private void runSync(Intent intent)
    {
        // A visible loadingLayout shows the translate request is still pending. Afterwards the
        // layout is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
        // The service is built for the captured intent, and its onHandleIntent runs by reflection
        // on this thread; the looper is then idled so the reply reaches the screen.
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void aRowOpensItsDetailsMarkedReadToShareAndTranslate()
    {
        assertEquals("METRO", text(details(), R.id.transportTextView));
        // The grid holds one cell per line of the deviation, two here.
        assertEquals(2, ((GridView) details().findViewById(R.id.lineNumberGridView)).getAdapter().getCount());
        assertTrue(text(details(), R.id.validFromTextView).startsWith("Valid from "));
        assertTrue(text(details(), R.id.deviationDescriptionTextView).contains("Använd rulltrapporna."));
        assertTrue(text(details(), R.id.createdTextView).startsWith("Created: "));
        // Opening the details sets active on 5001 only; 5002 was never opened.
        assertTrue(stored(5001).active);
        assertFalse(stored(5002).active);

        shadowOf(activity).clickMenuItem(R.id.shareTrafficStatusAction);
        // The started activity is a chooser, and the share intent itself is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hissen vid Slussen är ur funktion", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hissen mot Södermalmstorg är ur funktion. Använd rulltrapporna.", share.getStringExtra(Intent.EXTRA_TEXT));

        // Departures.menu must return true for the translate item, after which the service intent
        // it caused is taken from the shadow application.
        assertTrue(Departures.menu(activity, R.id.translateTrafficStatusAction));
        runSync(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(text(details(), R.id.deviationDescriptionTextView).startsWith("The lift at Slussen is out of order"));
        assertTrue(text(details(), R.id.deviationDescriptionTextView).contains("Use the escalators."));
        // Translated once: the item asks for nothing more.
        shadowOf(activity).clickMenuItem(R.id.translateTrafficStatusAction);
        // A second click finds the text already translated and starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aFailedTranslationIsReported()
    {
        shadowOf(activity).clickMenuItem(R.id.translateTrafficStatusAction);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Replacing the query extra with an unknown path on the translation host makes the
        // service's request fail. The failure is reported in a toast, and the Swedish text stays.
        intent.putExtra("query", new Query("https://api.mymemory.translated.net/unknown"));
        runSync(intent);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to translate deviation."));
        assertTrue(text(details(), R.id.deviationDescriptionTextView).contains("Använd rulltrapporna."));
    }

    @Test
    public void swedishIsNotTranslated()
    {
        ((CommuteApplication) activity.getApplication()).language = "sv";
        // The screen is recreated with the application language set to "sv", so the translate item
        // then starts no service.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.translateTrafficStatusAction);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
