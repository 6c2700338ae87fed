/*
 * Handles five constraint kinds by number: 0 battery not low, 1 charging, 2 connected network, 3
 * unmetered network and 4 storage not low. The number picks both the shared tracker and which
 * field of a work spec to match, and isStateMet reports true when the tracked value leaves the
 * constraint unsatisfied.
 */
package app.scheduler.constraints;

import android.content.Context;
import android.os.Build;

import constraintstate.NetworkState;

import executor.ForegroundProcessor;

import model.WorkSpec;

import trackers.ConstraintTracker;
import trackers.Trackers;

import work.TimeLimitListener;

public final class ConstraintTypeController extends ConstraintController {
    /**
     * Kind number fixed at construction; it drives every switch here.
     */
    public final int type;

    public ConstraintTypeController(Context context, ForegroundProcessor taskExecutor, int i) {
        super(trackerFor(context, taskExecutor, i));
        this.type = i;
    }

    // Types 2 and 3 share the network state tracker.
    private static ConstraintTracker trackerFor(Context context, ForegroundProcessor taskExecutor, int i) {
        switch (i) {
            case 1:
                return Trackers.getInstance(context, taskExecutor).batteryChargingTracker;
            case 2:
            case 3:
                return Trackers.getInstance(context, taskExecutor).networkStateTracker;
            case 4:
                return Trackers.getInstance(context, taskExecutor).storageNotLowTracker;
            default:
                return Trackers.getInstance(context, taskExecutor).batteryNotLowTracker;
        }
    }

    @Override
    public final boolean matchesWorkSpec(WorkSpec workSpec) {
        switch (this.type) {
            case 0:
                return workSpec.constraints.requiresBatteryNotLow;
            case 1:
                return workSpec.constraints.requiresCharging;
            case 2:
                return workSpec.constraints.requiredNetworkType == TimeLimitListener.CONNECTED;
            case 3:
                TimeLimitListener networkType = workSpec.constraints.requiredNetworkType;
                // Temporarily unmetered requirements count only from API 30.
                return networkType == TimeLimitListener.UNMETERED || (Build.VERSION.SDK_INT >= 30 && networkType == TimeLimitListener.TEMPORARILY_UNMETERED);
            default:
                return workSpec.constraints.requiresStorageNotLow;
        }
    }

    @Override
    public final boolean isStateMet(Object obj) {
        switch (this.type) {
            case 0:
                // True from isStateMet whenever the tracked Boolean is false, for example a
                // charging value of false for kind 1.
                return negate(((Boolean) obj));
            case 1:
                return negate(((Boolean) obj));
            case 2:
                return evaluateNetworkState((NetworkState) obj);
            case 3:
                return evaluateNetworkState((NetworkState) obj);
            default:
                return negate((Boolean) obj);
        }
    }

    public final boolean evaluateNetworkState(NetworkState networkState) {
        switch (this.type) {
            case 2:
                // From API 26 a connected but unvalidated network still leaves kind 2 unsatisfied;
                // earlier only the connection matters.
                if (Build.VERSION.SDK_INT >= 26) {
                    return !networkState.isConnected || !networkState.isValidated;
                }
                return !networkState.isConnected;
            default:
                // Any kind other than 2 lands here: disconnected or metered means unsatisfied.
                return !networkState.isConnected || networkState.isMetered;
        }
    }

    public final boolean negate(Boolean bool) {
        // Each branch returns the same negation, so the kind has no effect on the result.
        switch (this.type) {
            case 0:
                return !bool;
            case 1:
                return !bool;
            default:
                return !bool;
        }
    }
}
