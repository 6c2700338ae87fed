/*
 * Shows one medium-rectangle banner ad in the fragment's layout, but only when the user has not
 * turned ads off in the default preferences and the consent check allows it. Otherwise the ad
 * container is hidden. The created AdView is kept in a field so the pause, resume and destroy
 * callbacks can forward to it. Those callbacks do nothing while no ad was made.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.common.AdConsentChecker;
import app.common.AdEventListener;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

public class AdFragment extends BaseFragment {

    public AdView adView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ad, container, false);
        FragmentActivity activity = getActivity();

        // With no activity or no container, nothing is shown or hidden, and the inflated root is
        // still returned.
        if (activity != null) {
            ViewGroup adContainer = (ViewGroup) root.findViewById(R.id.medium_ad_layout);
            if (adContainer != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                boolean adsDisabled = prefs.getBoolean("pref_disable_ads", false);

                if (!adsDisabled && AdConsentChecker.canShowAds(activity)) {
                    adContainer.setVisibility(View.VISIBLE);

                    AdSize size = AdSize.MEDIUM_RECTANGLE;
                    AdView ad = new AdView(activity);

                    // The ads SDK needs the unit id and size set before loadAd, so both are set
                    // before the view is added and loaded.
                    ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    ad.setAdSize(size);
                    ad.setEnabled(true);
                    ad.setAdListener(new AdEventListener(activity));

                    this.adView = ad;

                    // Clears whatever the layout put in the container so the AdView is its only
                    // child.
                    adContainer.removeAllViews();
                    adContainer.addView(this.adView);

                    AdRequest request = new AdRequest.Builder().build();
                    this.adView.loadAd(request);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }

        return root;
    }

    @Override
    public final void onDestroy() {
        BaseAdView ad = this.adView;
        if (ad != null) {
            ad.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        BaseAdView ad = this.adView;
        if (ad != null) {
            ad.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // super.onResume runs before the ad resumes, mirroring onPause, where the ad pauses before
        // super.
        super.onResume();
        BaseAdView ad = this.adView;
        if (ad != null) {
            ad.resume();
        }
    }
}
