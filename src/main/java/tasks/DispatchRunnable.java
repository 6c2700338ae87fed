/*
 * Holds a fragment together with the Play services error and request codes, and on run asks
 * GoogleApiAvailability for the matching error dialog.
 */
package tasks;

import com.google.android.gms.common.GoogleApiAvailability;

import com.jaldarel.stockholmcommute.FindStopMapFragment;

/**
 * Shows the Play services error dialog for an availability code, posted to the UI thread by the
 * find-stop map.
 */
public final class DispatchRunnable implements Runnable {
    public final FindStopMapFragment fragment;
    public final int errorCode;
    public final int requestCode;

    public DispatchRunnable(FindStopMapFragment fragment, int errorCode, int requestCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // A fragment that is no longer attached has no activity to host the dialog, so nothing is
        // shown in that case.
        if (fragment.getActivity() != null)
            GoogleApiAvailability.getInstance().getErrorDialog(fragment.getActivity(), errorCode, requestCode).show();
    }
}
