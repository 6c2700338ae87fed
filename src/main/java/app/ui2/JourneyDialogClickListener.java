/*
 * Applies a choice from a list dialog to the journey search fragment. Mode 0 sets the transfers
 * label and numberOfTransfers, and any other mode sets the walk distance label and
 * maxWalkingDistance.
 */
package app.ui2;

import android.content.DialogInterface;

import com.jaldarel.stockholmcommute.JourneySearchClickListener;
import com.jaldarel.stockholmcommute.JourneySearchFragment;

public final class JourneyDialogClickListener implements DialogInterface.OnClickListener {
    public final JourneySearchClickListener fragmentHolder;
    public final int mode;
    public final String[] labels;
    public final int[] icons;

    public JourneyDialogClickListener(JourneySearchClickListener fragmentHolder, String[] labels, int[] icons, int mode) {
        this.mode = mode;
        this.fragmentHolder = fragmentHolder;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        // labels and icons are both indexed by the dialog position, so both must be at least as
        // long as the list shown. The stored int is icons[position]; for example, position 1
        // stores icons[1].
        switch (mode) {
            case 0:
                JourneySearchFragment frag = fragmentHolder.fragment;

                frag.selectNoTransfersTextView.setText(labels[position]);
                frag.numberOfTransfers = icons[position];
                break;

            default:
                JourneySearchFragment frag2 = fragmentHolder.fragment;

                frag2.selectWalkDistanceTextView.setText(labels[position]);
                frag2.maxWalkingDistance = icons[position];
                break;
        }
    }
}
