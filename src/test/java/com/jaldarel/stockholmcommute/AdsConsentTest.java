/*
 * Robolectric tests of the ad banner and the consent flow. Each test starts the stub network,
 * clears the stored consent, launches the first screen and idles the main looper, so that the
 * consent update is done before a second screen is opened with Screens.pick. Index 1 leads to a
 * screen with ad_layout, and index 6 leads to settings.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The consent update, the banner in ad_layout (not without consent or with pref_disable_ads), the privacy-options form. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        StubNetwork.start();
        // Resetting consent before every test stops one test's answer from deciding the banner in
        // the next test.
        UserMessagingPlatform.getConsentInformation(app).reset();
    }

    @Test
    public void theBannerComesOnceConsentIsObtained()
    {
        Activity first = Screens.launch().get();
        // Consent is still unknown while the first screen is built.
        assertEquals(View.GONE, first.findViewById(R.id.ad_layout).getVisibility());
        // Idling the main looper lets the queued consent update finish, and the next assertion
        // confirms that ads can now be requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserMessagingPlatform.getConsentInformation(app).canRequestAds());
        // Only a screen created after consent has been obtained is expected to show the banner, so
        // the check moves to a second screen.
        Activity next = Screens.pick(first, 1).get();
        ViewGroup adLayout = next.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // Remote Config banner_type smart_banner.
        assertEquals(AdSize.SMART_BANNER, ((AdView) adLayout.getChildAt(0)).getAdSize());
    }

    @Test
    public void noBannerWhenAdsAreDisabled()
    {
        Activity first = Screens.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        // commit writes synchronously, so the flag is already stored when the next screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_disable_ads", true).commit();
        Activity next = Screens.pick(first, 1).get();
        assertEquals(View.GONE, next.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void settingsOpensThePrivacyOptionsForm()
    {
        Activity first = Screens.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity settings = Screens.pick(first, 6).get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The row to click comes from the preference's order, so the click lands on the privacy
        // options entry of the list.
        int row = fragment.getPreferenceScreen().findPreference("pref_privacy_options").getOrder();
        shadowOf(list).performItemClick(row);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals("Privacy options", shadowOf(form).getTitle().toString());
        // Pressing the positive button and then idling lets the form dismiss itself, which the
        // last assertion checks.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
    }
}
