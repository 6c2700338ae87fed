/*
 * Shows the Play services error dialog for a stored result code, posted to run later. When it runs
 * it checks that the fragment still has an activity, since the dialog needs one to attach to. The
 * stored kind is kept but not read in run.
 */
package b0;

import com.google.android.gms.common.GoogleApiAvailability;

import com.jaldarel.stockholmcommute.LineMapOverlayFragment;

/**
 * Shows the Play services error dialog for a result code on the fragment's activity (kind 2: the
 * line map overlay's availability check).
 */
public final class o_2 implements Runnable {
    public final LineMapOverlayFragment fragment;
    public final int resultCode;
    public final int kind;

    public o_2(LineMapOverlayFragment fragment, int resultCode, int kind) {
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Between posting and running, the fragment may have been detached, and then no dialog is
        // shown.
        if (fragment.getActivity() != null) {
            // The request code passed to getErrorDialog is 0.
            GoogleApiAvailability.getInstance().getErrorDialog(fragment.getActivity(), resultCode, 0).show();
        }
    }
}
