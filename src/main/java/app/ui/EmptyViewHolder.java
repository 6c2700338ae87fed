package app.ui;

import android.view.View;

import app.layout.d1_2;

/**
 * Holder with no bound views. NearbyAdapter uses it for its header row, which binding leaves
 * untouched.
 */
public final class EmptyViewHolder extends d1_2 {

    public EmptyViewHolder(View view) {
        super(view);
    }
}
