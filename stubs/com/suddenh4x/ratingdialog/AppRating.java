// Stand-in for com.suddenh4x.ratingdialog.AppRating (awesome-app-rating): not served by any registry reached
// here. The Builder counts launches and checks the library's show conditions in its preferences file
// ("awesome_app_rate", the library's keys); when they are met it asks the Play in-app review (the real
// package) or shows a plain dialog (rate now / later / never) in place of the library's rating dialog.
package com.suddenh4x.ratingdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.suddenh4x.ratingdialog.preferences.RatingThreshold;

import java.util.concurrent.TimeUnit;

public final class AppRating {
    static final String TAG = "awesome_app_rating";
    static final String DIALOG_TAG = "AwesomeAppRatingDialog";

    private AppRating() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }

    public static final class Builder {
        private final AppCompatActivity activity;
        /**
         * Stored but read nowhere here: the plain dialog has no star rating, whereas the library
         * uses the threshold to choose between its store and feedback dialogs.
         */
        private RatingThreshold ratingThreshold = RatingThreshold.THREE;
        private boolean useGoogleInAppReview;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setRatingThreshold(RatingThreshold ratingThreshold) {
            this.ratingThreshold = ratingThreshold;
            return this;
        }

        public Builder useGoogleInAppReview() {
            useGoogleInAppReview = true;
            return this;
        }

        public boolean showIfMeetsConditions() {
            if (activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
                return false;
            }
            SharedPreferences prefs = prefs(activity);
            prefs.edit().putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
            Log.i(TAG, "Checking conditions.");
            long timestamp = prefs.getLong("timestamp", -1L);
            if (timestamp == -1L) {
                timestamp = System.currentTimeMillis();
                prefs.edit().putLong("timestamp", timestamp).apply();
            }
            long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timestamp);
            boolean later = prefs.getBoolean("dialog_show_later", false);
            // The thresholds come only from the preferences, defaulting to 3 days and 5 launches,
            // or 14 days and 5 launches after Later; this Builder has no setters for them, unlike
            // the library's setMinimumDays and related calls.
            boolean met = !prefs.getBoolean("dialog_agreed", false)
                    && !prefs.getBoolean("dialog_do_not_show_again", false)
                    && days >= prefs.getInt(later ? "minimum_days_to_show_again" : "minimum_days", later ? 14 : 3)
                    && prefs.getInt("launch_times", 0)
                    >= prefs.getInt(later ? "minimum_launch_times_to_show_again" : "minimum_launch_times", 5);
            if (met) {
                showNow();
            } else {
                Log.i(TAG, "Don't show rating dialog: Conditions not met.");
            }
            return met;
        }

        public void showNow() {
            if (useGoogleInAppReview) {
                Log.i(TAG, "In-app review from Google will be displayed now.");
                ReviewManager manager = ReviewManagerFactory.create(activity);
                manager.requestReviewFlow().addOnCompleteListener(request -> {
                    if (request.isSuccessful()) {
                        manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(
                                flow -> prefs(activity).edit().putBoolean("dialog_agreed", true).apply());
                    } else {
                        Log.e(TAG, "In-app review request failed.", request.getException());
                    }
                });
            } else {
                new RatingDialogFragment().show(activity.getSupportFragmentManager(), DIALOG_TAG);
            }
        }
    }

    public static final class RatingDialogFragment extends DialogFragment {
        public RatingDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            SharedPreferences prefs = prefs(context);
            return new AlertDialog.Builder(context)
                    .setTitle("Rate this app")
                    .setMessage("Do you enjoy this app? A rating in the store helps.")
                    .setPositiveButton("Rate now", (dialog, which) -> {
                        prefs.edit().putBoolean("dialog_agreed", true).apply();
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "No store app to open.", e);
                        }
                    })
                    .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                            .putBoolean("dialog_show_later", true)
                            .putLong("timestamp", System.currentTimeMillis())
                            .putInt("launch_times", 0).apply())
                    .setNegativeButton("Never", (dialog, which) -> prefs.edit()
                            .putBoolean("dialog_do_not_show_again", true).apply())
                    .create();
        }
    }
}
