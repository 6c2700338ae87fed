/*
 * Tracks work that requires a non-roaming network through the shared network state tracker,
 * treating the constraint as unsatisfied when disconnected or, from API 24, roaming.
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

public final class NetworkNotRoamingController extends ConstraintController {
    public static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, ForegroundProcessor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public final boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == TimeLimitListener.NOT_ROAMING;
    }

    @Override
    public final boolean isStateMet(Object obj) {
        NetworkState networkState = (NetworkState) obj;
        // Below API 24 roaming is not checked and each evaluation logs that only connectivity is
        // used.
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().log(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.", new Throwable[0]);
            return !networkState.isConnected;
        } else {
            // Connected but roaming yields true, meaning unsatisfied; connected and not roaming
            // yields false.
            return !networkState.isConnected || !networkState.isNotRoaming;
        }
    }
}
