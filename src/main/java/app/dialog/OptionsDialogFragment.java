/*
 * Shows a titled list dialog built from parallel arrays of icon resource ids and texts, which the
 * caller sets together with the title and itemClickListener. Clicks pass the item index to
 * itemClickListener, and each dismissal calls it again with -1. Only the two arrays go into the
 * saved state, and onCreateDialog restores them so the list can be rebuilt after recreation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.DialogItemAdapter;
import app.ui2.DialogItem;

import androidx.core.content.ContextCompat;

public class OptionsDialogFragment extends DialogFragment {
    public DialogInterface.OnClickListener itemClickListener;
    /**
     * Paired by index with textResources; each entry must be a drawable resource id.
     */
    public int[] iconResources;
    public String[] textResources;
    public String title;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getDialog().setCanceledOnTouchOutside(true);
        return null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putIntArray("iconResources", iconResources);
        bundle.putStringArray("textResources", textResources);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (itemClickListener != null) {
            itemClickListener.onClick(dialogInterface, -1);
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        OptionsDialogFragment fragment = this;
        // On restore, the saved arrays replace whatever the fields held.
        if (bundle != null) {
            fragment.iconResources = bundle.getIntArray("iconResources");
            fragment.textResources = bundle.getStringArray("textResources");
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.requireActivity());
        DialogItemAdapter dialogItemAdapter = new DialogItemAdapter(fragment.requireActivity(), R.layout.list_dialog_suggestion_option_item);
        builder.setTitle(fragment.title).setAdapter(dialogItemAdapter, fragment.itemClickListener);
        List<DialogItem> dialogItems = new ArrayList<>();
        if (fragment.iconResources != null && fragment.textResources != null) {
            // Uses the shorter length, so 3 icons and 2 texts give 2 items. If either array is
            // null, the list is empty.
            for (int i = 0; i < Math.min(fragment.iconResources.length, fragment.textResources.length); i++) {
                dialogItems.add(new DialogItem(ContextCompat.getDrawable(fragment.requireActivity(), fragment.iconResources[i]), fragment.textResources[i]));
            }
        }
        dialogItemAdapter.addAll(dialogItems);
        dialogItemAdapter.notifyDataSetChanged();
        return builder.create();
    }
}
