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
import com.google.android.gms.internal.measurement.b2_2;

import v4.DeviationPrefs;

public class TrafficStatusFavoriteDialog extends DialogFragment {
    public Listener listener;
    public String lineNumbers;

    @Override
    public final void onAttach(Context context) {
        TrafficStatusFavoriteDialog fragment = this;
        super.onAttach(context);
        try {
            // The host must implement Listener. The confirm listener later casts it to
            // TrafficStatusActivity.
            fragment.listener = (Listener) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException(b2_2.h(context, new StringBuilder(), " must implement TrafficStatusFavoriteDialog.Listener"));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TrafficStatusFavoriteDialog fragment = this;
        y0.setCanceledOnTouchOutside(true);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.h());
        defaultSharedPreferences.getBoolean("deviation_notification", false);
        // The confirm listener passes this as the earlier list and then overwrites it.
        fragment.lineNumbers = DeviationPrefs.getLineNumbers(defaultSharedPreferences);
        return null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        TrafficStatusFavoriteDialog fragment = this;
        View inflate = fragment.f().getLayoutInflater().inflate(R.layout.dialog_traffic_status_favorite, null, false);
        TextView textView = (TextView) inflate.findViewById(R.id.errorText);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.f());
        EditText editText = (EditText) inflate.findViewById(R.id.favoriteLineNumbersEditText);
        // The initial text and checkbox state are handed to the confirm listener, which compares
        // the new input against them.
        String string = defaultSharedPreferences.getString("deviation_lines", "");
        editText.setText(string);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.pushNotificationCheckBox);
        boolean z = defaultSharedPreferences.getBoolean("deviation_notification", false);
        checkBox.setChecked(z);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.f());
        builder = builder.setTitle(fragment.getString(R.string.setting_traffic_status_dialog_title));
        // The negative button uses kind 0, which saves nothing.
        Dialog dialog = builder.setView(inflate).setPositiveButton(android.R.string.yes, new FavoriteDialogConfirmListener(fragment, defaultSharedPreferences, editText, checkBox, string, z, fragment)).setNegativeButton(android.R.string.no, new PreferenceDialogClickListener(fragment, 0, fragment)).create();
        // The watcher is added after setText, so the prefilled text is not checked and OK starts
        // enabled until the first edit.
        editText.addTextChangedListener(new LineNumbersTextWatcher((AlertDialog) dialog, textView));
        return dialog;
    }
}
