package bar;

/**
 * Stand-in type for Material's Snackbar internals (its style attributes and the protected
 * dispatchDismiss), merged into app.ui2.ViewClickHandler's default kind; nothing in the app
 * constructs that kind.
 */
public class MessageBar {
    public static final int[] STYLE_ATTRS = new int[0];

    /**
     * Does nothing here; Snackbar's dispatchDismiss asks its manager to dismiss the bar with the
     * given event.
     */
    public void dismissWithEvent(int event) {
    }
}
