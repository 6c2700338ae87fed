// Stand-in type for the awesome-app-rating library internals copied into NavDrawerActivity
// (showAppRating: launch counting, the show conditions and the library dialog); the state lives in
// the library's preferences file "awesome_app_rate".
package ratingdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ratestore.RatePrefs;

/**
 * The library's own rating dialog: rate now (opens the store page), later, never.
 */
public class RatingDialog extends DialogFragment {
    public static final int COMPANION_ID = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Rate this app")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    RatePrefs.getPreferences(requireContext()).edit().putBoolean("dialog_agreed", true).apply();
                    String id = requireContext().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                    }
                })
                .setNeutralButton("Later", (dialog, which) -> RatePrefs.getPreferences(requireContext()).edit()
                        .putBoolean("dialog_show_later", true).putLong("timestamp", System.currentTimeMillis()).apply())
                .setNegativeButton("Never", (dialog, which) -> RatePrefs.getPreferences(requireContext()).edit()
                        .putBoolean("dialog_do_not_show_again", true).apply())
                .create();
    }
}
