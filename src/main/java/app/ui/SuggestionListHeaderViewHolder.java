/*
 * Holds only the header row's view and caches no child views.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Used for the header row. SuggestionListAdapter binds no data to it.
 */
public final class SuggestionListHeaderViewHolder extends RecyclerView.ViewHolder {

    public SuggestionListHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
