package app.ui;

import android.view.View;

import app.layout.d1_2;

/**
 * Used for the header row. SuggestionListAdapter binds no data to it.
 */
public final class PlaceholderViewHolder2 extends d1_2 {

    public PlaceholderViewHolder2(View itemView) {
        super(itemView);
    }
}
