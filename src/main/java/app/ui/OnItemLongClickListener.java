package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface definition for a callback to be invoked when an item in this RecyclerView
 * has been clicked and held.
 */
public interface OnItemLongClickListener {

    /**
     * Callback method to be invoked when an item in this view has been click and held.
     * @param parent The RecyclerView where the click happened.
     * @param position The position of the view in the adapter.
     * @param v The view that was clicked and held.
     * @return true if the callback consumed the long click, false otherwise.
     */
    boolean onItemLongClick(RecyclerView parent, int position, View v);
}
