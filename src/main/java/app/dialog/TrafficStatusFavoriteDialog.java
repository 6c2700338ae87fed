/*
 * Dialog where the user enters favourite line numbers and chooses whether to get push
 * notifications about deviations. onAttach requires the host to implement Listener. onCreateDialog
 * fills the text field and checkbox from the default preferences. It then wires
 * LineNumbersTextWatcher for validation, FavoriteDialogConfirmListener for Yes and
 * PreferenceDialogClickListener with kind 0 for No. lineNumbers holds the previously stored list;
 * it is read in onCreateView and replaced on each confirm.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jaldarel.stockholmcommute.R;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public class TrafficStatusFavoriteDialog extends DialogFragment {
    public Listener listener;
    /**
     * Read through DeviationPrefs when the view is created and overwritten with the confirmed
     * text; the confirm listener passes it to updateSubscriptions as the earlier list.
     */
    public String lineNumbers;

    /**
     * Implemented by the host activity (TrafficStatusActivity).
     */
    public interface Listener {
    }

    @Override
    public final void onAttach(Context context) {
        TrafficStatusFavoriteDialog fragment = this;
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails here at attach time, with a message
            // naming the host.
            fragment.listener = (Listener) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException(context + " must implement TrafficStatusFavoriteDialog.Listener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TrafficStatusFavoriteDialog fragment = this;
        // DialogFragment builds the dialog before onCreateView, so getDialog is set. Returning
        // null keeps the builder's layout.
        getDialog().setCanceledOnTouchOutside(true);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
        defaultSharedPreferences.getBoolean("deviation_notification", false);
        fragment.lineNumbers = DeviationPrefs.readLines(defaultSharedPreferences);
        return null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        TrafficStatusFavoriteDialog fragment = this;
        View inflate = fragment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_traffic_status_favorite, null, false);
        TextView textView = (TextView) inflate.findViewById(R.id.errorText);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.requireActivity());
        EditText editText = (EditText) inflate.findViewById(R.id.favoriteLineNumbersEditText);
        // string and z are also handed to the confirm listener as the previous values. The field
        // starts empty when nothing is saved.
        String string = defaultSharedPreferences.getString("deviation_lines", "");
        editText.setText(string);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.pushNotificationCheckBox);
        boolean z = defaultSharedPreferences.getBoolean("deviation_notification", false);
        checkBox.setChecked(z);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.requireActivity());
        builder = builder.setTitle(fragment.getString(R.string.setting_traffic_status_dialog_title));
        Dialog dialog = builder.setView(inflate).setPositiveButton(android.R.string.yes, new FavoriteDialogConfirmListener(fragment, defaultSharedPreferences, editText, checkBox, string, z, fragment)).setNegativeButton(android.R.string.no, new PreferenceDialogClickListener(fragment, 0, fragment)).create();
        // Attached after setText, so the initial text is not checked until the user edits it.
        editText.addTextChangedListener(new LineNumbersTextWatcher((AlertDialog) dialog, textView));
        return dialog;
    }
}
