package ratingflow;

import androidx.fragment.app.FragmentActivity;

import ratingdialog.DialogOptions;
import ratingdialog.DialogType;

/**
 * Stand-in type for awesome-app-rating's internal dialog flow (R8-renamed), merged into
 * app.ui2.DialogActionListener kind 3; nothing in the app constructs that kind.
 */
public final class RatingDialogs {
    public static float selectedRating;

    /**
     * Empty body: no dialog is shown, unlike the library's flow.
     */
    public static void showDialog(DialogOptions options, DialogType type, FragmentActivity activity) {
    }
}
