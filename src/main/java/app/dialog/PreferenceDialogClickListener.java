/*
 * One dialog-button listener serving two kinds of owner, chosen by kind. Kind 0 is the
 * traffic-status favourites dialog and changes nothing. Any other kind treats owner as a
 * PreferenceEditHandler and input as an EditText, stores the text under the preference key, and
 * updates the summary. owner and input are cast according to kind, so they must match it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;

import preference.PreferenceEditHandler;

public final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {
    public final Object input;
    public final Object owner;
    public final int kind;

    public PreferenceDialogClickListener(Object owner, int kind, Object input) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                ((TrafficStatusFavoriteDialog) owner).listener.getClass();
                return;
            default:
                PreferenceEditHandler dialog = (PreferenceEditHandler) owner;
                SharedPreferences.Editor edit = dialog.preference.getSharedPreferences().edit();
                SwitchPlusClickPreference switchPlusClickPreference = dialog.preference;
                EditText editText = (EditText) input;
                edit.putString(switchPlusClickPreference.getKey(), editText.getText().toString());
                // commit writes synchronously on this thread, unlike the apply used by the
                // favourites confirm listener.
                edit.commit();
                // The entered text is the single argument to summaryFormat; a format of "%s min"
                // with input "10" shows "10 min".
                switchPlusClickPreference.setSummaryOn(String.format(switchPlusClickPreference.summaryFormat, editText.getText().toString()));
                return;
        }
    }
}
