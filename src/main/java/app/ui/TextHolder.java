/*
 * Holds a single text view reference in a public field for reuse.
 */
package app.ui;

import android.widget.TextView;

public final class TextHolder {
    public TextView text;
}
