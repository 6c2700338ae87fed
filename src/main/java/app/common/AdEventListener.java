/*
 * An ad listener that overrides only failed loads, writing the LoadAdError to the debug log. Every
 * other ad event keeps the AdListener default behaviour.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener of the app's ad views; a failed load is only logged and the empty view stays.
 */
public final class AdEventListener extends AdListener {
    public final Context context;

    public AdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.d("AdEventListener", "No ad loaded: " + error);
    }
}
