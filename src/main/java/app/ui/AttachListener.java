/*
 * Installs the click, long-click and touch listeners owned by a RecyclerItemClickSupport on each
 * RecyclerView child as it attaches, choosing only those whose callback is set at that moment.
 * Rows attached before a callback is assigned keep what they received, and detaching a row changes
 * nothing.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final RecyclerItemClickSupport clickSupport;

    public AttachListener(RecyclerItemClickSupport clickSupport) {
        this.clickSupport = clickSupport;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Each attached row gets the listeners the support has callbacks for.
        if (clickSupport.itemClickListener != null) {
            view.setOnClickListener(clickSupport.gestureDetector);
        }
        if (clickSupport.itemLongClickListener != null) {
            view.setOnLongClickListener(clickSupport.keyListener);
        }
        if (clickSupport.touchCallback != null) {
            view.setOnTouchListener(clickSupport.touchListener);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
