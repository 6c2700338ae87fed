/*
 * Shows a list dialog of ways to pick a stop, with icon and text items. Before showing it, the
 * caller sets showExtendedOptions, stopType and dismissListener. In extended mode the title
 * follows stopType (1 start, 2 via, 3 end) and three items appear; otherwise the plain stop title
 * and two items appear. The same listener gets the item index on a click and -1 on every
 * dismissal, so a chosen item is followed by a -1 call when the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jaldarel.stockholmcommute.R;

import java.util.Arrays;

import app.ui.DialogItemAdapter;
import app.ui2.DialogItem;

import androidx.core.content.ContextCompat;

public class FindStopDialogFragment extends DialogFragment {
    /**
     * May be null, in which case clicks and dismissals reach no one.
     */
    public DialogInterface.OnClickListener dismissListener;
    public boolean showExtendedOptions;
    public int stopType;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The dialog already exists when this runs. Returning null keeps the AlertDialog's own
        // content.
        getDialog().setCanceledOnTouchOutside(true);
        return null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onClick(dialogInterface, -1);
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        FindStopDialogFragment fragment = this;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.requireActivity());
        String str = "";
        Resources resources = fragment.getResources();
        // In extended mode, a stopType other than 1, 2 or 3 leaves the title empty.
        if (!fragment.showExtendedOptions) {
            str = resources.getString(R.string.dialog_find_stop_title_stop);
        } else if (fragment.stopType == 1) {
            str = resources.getString(R.string.dialog_find_stop_title_start);
        } else if (fragment.stopType == 2) {
            str = resources.getString(R.string.dialog_find_stop_title_via);
        } else if (fragment.stopType == 3) {
            str = resources.getString(R.string.dialog_find_stop_title_end);
        }
        DialogItemAdapter dialogItemAdapter = new DialogItemAdapter(fragment.requireActivity(), R.layout.list_dialog_item);
        builder.setTitle(str).setAdapter(dialogItemAdapter, fragment.dismissListener);
        if (fragment.showExtendedOptions) {
            // Extended order is my location (0), my address (1), map location (2); the other order
            // is nearby location (0), map location (1). Listeners act on these indexes, so
            // reordering changes what a click means.
            dialogItemAdapter.addAll(Arrays.asList(new DialogItem[]{new DialogItem(ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.ic_my_location_grey600_24dp), resources.getString(R.string.dialog_find_stop_my_location)), new DialogItem(ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.ic_address_grey600_24dp), resources.getString(R.string.dialog_find_stop_my_address)), new DialogItem(ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.ic_map_grey600_24dp), resources.getString(R.string.dialog_find_stop_map_location))}));
        } else {
            dialogItemAdapter.addAll(Arrays.asList(new DialogItem[]{new DialogItem(ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.ic_my_location_grey600_24dp), resources.getString(R.string.dialog_find_stop_nearby_location)), new DialogItem(ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.ic_map_grey600_24dp), resources.getString(R.string.dialog_find_stop_map_location))}));
        }
        dialogItemAdapter.notifyDataSetChanged();
        return builder.create();
    }
}
