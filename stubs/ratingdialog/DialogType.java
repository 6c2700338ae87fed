package ratingdialog;

/**
 * Stand-in type for awesome-app-rating's internal dialog type (R8-renamed), merged into
 * app.ui2.DialogActionListener kind 3; nothing in the app constructs that kind.
 */
public enum DialogType {
    /**
     * Lacks the library's RATING_OVERVIEW and FEEDBACK_CUSTOM.
     */
    RATING_STORE, FEEDBACK_MAIL
}
