/*
 * Main-thread Handler that, when a delayed message 1 arrives, runs FindStopMapFragment.searchStops
 * with the query stored under "trigger_query" in the message data.
 */
package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldarel.stockholmcommute.FindStopMapFragment;

import java.lang.ref.WeakReference;

/**
 * Runs the stop search of a FindStopMapFragment for a delayed message 1 carrying "trigger_query".
 */
public final class SearchHandler extends Handler {
    /**
     * Weak, so a message still waiting in the queue does not keep a closed fragment alive.
     */
    public final WeakReference<FindStopMapFragment> fragmentRef;

    public SearchHandler(FindStopMapFragment fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        FindStopMapFragment fragment = fragmentRef.get();

        // Skipped once the fragment is collected or detached; other message codes are ignored, and
        // a missing "trigger_query" passes null.
        if (msg.what == 1 && fragment != null && fragment.getActivity() != null)
            FindStopMapFragment.searchStops(fragment, msg.getData().getString("trigger_query"));
    }
}
