package ratingui;

/**
 * Stand-in type for awesome-app-rating's internal dialog button (R8-renamed), merged into
 * app.ui2.DialogActionListener kind 2 and DialogClickListener kind 1; nothing in the app constructs
 * those kinds.
 */
public class DialogButton {
}
