package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Used for the header row. SuggestionListAdapter binds no data to it.
 */
public final class PlaceholderViewHolder2 extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder2(View itemView) {
        super(itemView);
    }
}
