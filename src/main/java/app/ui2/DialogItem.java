/*
 * Both fields are final and set only by the constructor. Nothing here checks either one for null.
 */
package app.ui2;

import android.graphics.drawable.Drawable;

/**
 * One row of a list dialog: an icon and its text (DialogItemAdapter).
 */
public final class DialogItem {
    public final Drawable icon;
    public final String text;

    public DialogItem(Drawable icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
