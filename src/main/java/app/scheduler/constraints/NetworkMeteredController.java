/*
 * Tracks work that requires a metered network, reporting the constraint unsatisfied when the
 * network is disconnected or, from API 26, not metered.
 */
package app.scheduler.constraints;

import android.content.Context;
import android.os.Build;

import constraintstate.NetworkState;

import executor.ForegroundProcessor;

import model.WorkSpec;

import trackers.Trackers;

import work.Logger;
import work.TimeLimitListener;

public final class NetworkMeteredController extends ConstraintController {
    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, ForegroundProcessor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public final boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == TimeLimitListener.METERED;
    }

    @Override
    public final boolean isStateMet(Object obj) {
        NetworkState networkState = (NetworkState) obj;
        // Before API 26 meteredness is ignored and a message is logged on every evaluation; only
        // the connection decides.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().log(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.", new Throwable[0]);
            return !networkState.isConnected;
        }
        // Example: connected and metered gives false, meaning satisfied; connected and unmetered
        // gives true.
        return !networkState.isConnected || !networkState.isMetered;
    }
}
