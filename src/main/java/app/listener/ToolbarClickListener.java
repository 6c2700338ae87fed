/*
 * Routes clicks for two kinds of owner through one listener class: kind and target are fixed at
 * construction, and onClick uses kind to pick the branch and the cast applied to target. Any kind
 * other than 3 or 4 makes a click do nothing.
 */
package app.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.RecyclerItemClickSupport;

/**
 * One click listener for several owners; kind selects what target is and what a click does.
 * Kind 3: target is an Activity, finished by the click (PreferencesActivity's toolbar).
 * Kind 4: target is a RecyclerItemClickSupport, and a row click goes to its itemClickListener.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * The branch in onClick casts target to the type that matches this value, so a mismatched pair
     * throws ClassCastException on the first click.
     */
    public final int kind;
    public final Object target;

    public ToolbarClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                // target is the activity whose toolbar navigation button closes it.
                ((android.app.Activity) target).finish();
                break;
            case 4: {
                RecyclerItemClickSupport support = (RecyclerItemClickSupport) target;
                if (support.itemClickListener != null) {
                    // The clicked view must be a direct child row of support.recyclerView, because
                    // getChildViewHolder finds the holder only among that list's children.
                    RecyclerView.ViewHolder holder = support.recyclerView.getChildViewHolder(view);
                    support.itemClickListener.onItemClick(support.recyclerView, holder.getAdapterPosition(), view);
                }
                break;
            }
        }
    }
}
