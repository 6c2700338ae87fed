/*
 * Dialog preference whose OK button is given a MultiDialogClickListener built with 2; every
 * constructor just forwards to DialogPreference.
 */
package com.jaldarel.stockholmcommute.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import app.ui2.MultiDialogClickListener;

public class RemoveSearchHistoryDialogPreference extends DialogPreference {

    public static final int DEFAULT_VALUE = 0;

    @TargetApi(21)
    public RemoveSearchHistoryDialogPreference(Context context) {
        super(context);
    }

    public RemoveSearchHistoryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public RemoveSearchHistoryDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public RemoveSearchHistoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Set after the superclass has prepared the builder, so this positive button replaces the
        // default one. The listener receives no reference to the preference.
        builder.setPositiveButton(android.R.string.ok, new MultiDialogClickListener(2));
    }
}
