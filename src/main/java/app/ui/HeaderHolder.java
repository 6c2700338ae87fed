package app.ui;

import android.view.View;

import app.layout.ChildHolder;

/**
 * Header row. It binds nothing; its layout supplies all content.
 */
public final class HeaderHolder extends ChildHolder {
    public HeaderHolder(View itemView) {
        super(itemView);

    }
}
