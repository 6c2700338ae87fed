/*
 * Passes the activity's deviation download on to the traffic status list currently showing. Each
 * callback looks the list up again among the activity's fragments and forwards to the callback of
 * that fragment's own loader. When no list is attached, the event is dropped.
 */
package com.jaldarel.stockholmcommute;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;

import app.deviation.DeviationCallback;

/**
 * Listener of TrafficStatusActivity's hourly download: it hands the download on to the traffic
 * status list on screen (through its own loader's callback, which the list sets while resumed), so
 * a list opened before the download finished shows its result.
 */
public final class TrafficStatusDownloadListener implements DeviationCallback
{
    public final FragmentActivity activity;

    public TrafficStatusDownloadListener(FragmentActivity activity)
    {
        this.activity = activity;
    }

    public DeviationCallback getList()
    {
        // Only the fragments of the activity's support fragment manager are searched; nested child
        // fragments are not.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            // The first TrafficStatusFragment with a loader wins. A fragment whose loader is still
            // null is skipped rather than ending the search.
            if (fragment instanceof TrafficStatusFragment && ((TrafficStatusFragment) fragment).deviationLoader != null)
            {
                // The loader's callback field is returned and may itself be null, which the
                // callers below treat as no list.
                return ((TrafficStatusFragment) fragment).deviationLoader.callback;
            }
        }
        return null;
    }

    @Override
    public void onDeviationsLoaded(DeviationResult result)
    {
        // The lookup is redone on every event, because the list may be created or torn down while
        // the download runs.
        DeviationCallback list = getList();
        if (list != null)
        {
            list.onDeviationsLoaded(result);
        }
    }

    @Override
    public void onLoadError(int code, String message)
    {
        DeviationCallback list = getList();
        if (list != null)
        {
            list.onLoadError(code, message);
        }
    }

    @Override
    public void onStateChanged(int state)
    {
        DeviationCallback list = getList();
        if (list != null)
        {
            list.onStateChanged(state);
        }
    }
}
