/*
 * Confirmation dialog preference whose OK button goes to a DialogOkListener created with 0 and
 * this preference; the constructors only pass their arguments on.
 */
package com.jaldarel.stockholmcommute.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import v2.DialogOkListener;

public class RemoveBookmarksDialogPreference extends DialogPreference {

    @TargetApi(21)
    public RemoveBookmarksDialogPreference(Context context) {
        super(context);
    }

    public RemoveBookmarksDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public RemoveBookmarksDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public RemoveBookmarksDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Called after the superclass setup, so this listener replaces any positive button the
        // superclass configured.
        builder.setPositiveButton(android.R.string.ok, new DialogOkListener(0, this));
    }
}
