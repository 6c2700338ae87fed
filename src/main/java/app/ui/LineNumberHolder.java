/*
 * Holds the text view of one line number badge, stored as a view tag.
 */
package app.ui;

import android.widget.TextView;

public final class LineNumberHolder {
    public TextView text;
}
