/*
 * Checks the favourite line numbers as they are typed. It enables the dialog's OK button only for
 * acceptable input and shows the error text when more than ten entries are given.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class LineNumbersTextWatcher implements TextWatcher {
    public final Dialog dialog;
    public final TextView errorView;

    public LineNumbersTextWatcher(AlertDialog alertDialog, TextView textView) {
        this.dialog = alertDialog;
        this.errorView = textView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean z;
        String obj = editable.toString();
        // split drops trailing empty parts, so "1,2," counts 2 but fails the pattern. "1,,2" and
        // "4,a" fail too, yet only more than ten parts shows the error view (0 is VISIBLE, 4
        // INVISIBLE, which keeps its space).
        boolean z2 = obj.split(",").length > 10;
        // Accept an empty field or up to ten comma separated line numbers of 1-3 digits.
        if (!obj.isEmpty() && (z2 || !obj.matches("(\\s*\\d{1,3}\\s*,)*\\s*\\d{1,3}\\s*"))) {
            z = false;
        } else {
            z = true;
        }
        ((AlertDialog) dialog).getButton(-1).setEnabled(z);
        this.errorView.setVisibility(z2 ? 0 : 4);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
