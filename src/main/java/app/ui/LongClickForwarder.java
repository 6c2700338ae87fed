/*
 * Passes a long click on a RecyclerView child to the owner's item long-click listener, along with
 * the child's adapter position.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LongClickForwarder implements View.OnLongClickListener {
    
    public final RecyclerItemClickSupport owner;

    public LongClickForwarder(RecyclerItemClickSupport owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View childView) {
        // With no listener this stays false, so the long click is not consumed and normal handling
        // goes on.
        boolean longClicked = false;
        
        if (owner.itemLongClickListener != null) {
            final RecyclerView.ViewHolder childHolder = owner.recyclerView.getChildViewHolder(childView);
            longClicked = owner.itemLongClickListener.onItemLongClick(owner.recyclerView, childHolder.getAdapterPosition(), childView);
        }
        
        return longClicked;
    }
}
