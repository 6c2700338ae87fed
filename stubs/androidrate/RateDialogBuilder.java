// Stand-in type for the AndroidRate library internals copied into NavDrawerActivity.onCreate
// (review_type "android_rate": launch counting, the show conditions and the rate dialog); the
// counters live in the library's own preferences file "androidrate_pref_file".
package androidrate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import handlers.RateStorage;
import ratetheme.RateTheme;

/**
 * The rate dialog's listeners: rate now opens the store page, "no" stops the prompts, "later"
 * starts the remind interval.
 */
public final class RateDialogBuilder {
    public final Context context;
    public final DialogState dialogState;
    public final RateTheme dialogOptions;

    public final DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        openStore();
        RateStorage.setAgreeShowDialog(contextForPrefs(), false);
    };
    public final DialogInterface.OnClickListener negativeListener = (dialog, which) ->
            RateStorage.setAgreeShowDialog(contextForPrefs(), false);
    public final DialogInterface.OnClickListener neutralListener = (dialog, which) ->
            RateStorage.remindLater(contextForPrefs());
    public final DialogInterface.OnShowListener showListener = dialog -> { };
    public final DialogInterface.OnDismissListener dismissListener = dialog -> { };

    public RateDialogBuilder(Context context, DialogState dialogState, RateTheme dialogOptions) {
        this.context = context;
        this.dialogState = dialogState;
        this.dialogOptions = dialogOptions;
    }

    private Context contextForPrefs() {
        return context.getApplicationContext();
    }

    private void openStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
