/*
 * Holds a dialog row's icon, label and optional progress bar between getView calls.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DialogItemHolder {
    public ImageView icon;
    public TextView label;
    public ProgressBar progress;
}
