package dialog;

/**
 * Marker of the traffic status screen as the host of its dialogs.
 */
public interface DialogListener {
}
