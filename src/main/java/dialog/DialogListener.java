package dialog;

import app.dialog.TrafficStatusFavoriteDialog;

/**
 * The traffic status screen as the host of its favourite-lines dialog.
 */
public interface DialogListener extends TrafficStatusFavoriteDialog.Listener {
}
