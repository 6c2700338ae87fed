/*
 * Wraps a view that needs no binding, such as the stop list's header row.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(final View view) {
        super(view);
    }
}
