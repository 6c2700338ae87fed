package app.ui;

import android.view.View;

import app.layout.ChildHolder;

/**
 * Binds nothing; the inflated layout supplies all content.
 */
public final class PlaceholderHolder extends ChildHolder {
    public PlaceholderHolder(View itemView) {
        super(itemView);
    }
}
