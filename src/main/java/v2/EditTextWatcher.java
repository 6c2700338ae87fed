/*
 * Attached to the text field of an EditTextPreference dialog, it checks the whole text again after
 * every edit and toggles the dialog's positive button. The other two TextWatcher callbacks do
 * nothing.
 */
package v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.jaldarel.stockholmcommute.preference.EditTextPreference;

/**
 * Watches the text of a numeric EditTextPreference (kind 0): the dialog's OK button is enabled
 * only while the text is a whole number.
 */
public final class EditTextWatcher implements TextWatcher {
    public final int kind;
    public final EditTextPreference preference;

    public EditTextWatcher(int kind, EditTextPreference preference) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Dialog dialog = preference.getDialog();
        // A null dialog or one that is not an AlertDialog fails the instanceof check, so the edit
        // is ignored.
        if (dialog instanceof AlertDialog) {
            Button ok = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            if (ok != null) {
                // The regex must match the whole text: "42" and "-7" enable OK, while "-", "4.5"
                // and " 4" disable it.
                ok.setEnabled(s.toString().matches("-?\\d+"));
            }
        }
    }
}
