package ratingdialog;

import com.suddenh4x.ratingdialog.preferences.RatingThreshold;

import ratingconfig.MailSettings;

/**
 * Stand-in type for awesome-app-rating's internal dialog options (R8-renamed), merged into
 * app.ui2.DialogActionListener kinds 2 and 3; nothing in the app constructs those kinds.
 */
public class DialogOptions implements java.io.Serializable {
    public MailSettings mailSettings;
    public RatingThreshold ratingThreshold = RatingThreshold.THREE;
}
