package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerItemClickSupport holds one implementation in itemClickListener.
 */
public interface OnItemClickListener {

    /**
     * Callback method to be invoked when an item in this view has been clicked.
     * @param parent The RecyclerView where the click happened.
     * @param position The position of the view in the adapter.
     * @param v The view that was clicked.
     */
    void onItemClick(RecyclerView parent, int position, View v);
}
