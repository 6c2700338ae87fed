package app.ui;

import android.view.View;

import app.layout.ChildHolder;

/**
 * Holds the optional header row. It binds no data.
 */
public final class PlaceholderViewHolder extends ChildHolder {
    public PlaceholderViewHolder(final View view) {
        super(view);
    }
}
