/*
 * Dialog button handler that, for kind 0, sends the user to the app's store listing by its package
 * name; other kinds do nothing.
 */
package drawer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the app's dialogs. Kind 0 (the update dialog) opens the app's store page,
 * in the store app when there is one, otherwise on the web.
 */
public final class PositiveDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Context context;

    public PositiveDialogListener(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            try {
                // Tried first, so the store app opens when it is installed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException e) {
                // Reached only when no app handles the store scheme; if nothing handles the web
                // address either, this call throws. No FLAG_ACTIVITY_NEW_TASK is added, so context
                // must be an Activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        }
    }
}
