/*
 * Adds per-item click, long-click and touch callbacks to a RecyclerView by storing one support
 * object as a view tag. Its AttachListener wires the shared listener instances onto each child as
 * it attaches. attach returns the tagged instance when one is present, so repeated calls share one
 * support, and detach removes the attach listener and the tag.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;

import app.listener.ToolbarClickListener;

/**
 * Item click support for a RecyclerView; the instance is kept as a tag on the view.
 */
public final class RecyclerItemClickSupport {

    public final RecyclerView recyclerView;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public TouchCallback touchCallback;
    public final ToolbarClickListener gestureDetector = new ToolbarClickListener(4, this);
    public final LongClickForwarder keyListener = new LongClickForwarder(this);
    public final ForwardingTouchListener touchListener;
    public final AttachListener attachListener;

    public RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.touchListener = new ForwardingTouchListener(0, this);
        this.attachListener = new AttachListener(this);
        this.recyclerView = recyclerView;
        // The tag is what attach and detach look up, so it must be set for later attach calls to
        // reuse this instance rather than register a second attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static RecyclerItemClickSupport attach(RecyclerView view) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport)view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RecyclerItemClickSupport(view);
        }

        return support;
    }

    public static void detach(RecyclerView view) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport)view.getTag(R.id.item_click_support);
        if (support != null) {
            view.removeOnChildAttachStateChangeListener(support.attachListener);
            view.setTag(R.id.item_click_support, null);
        }

    }
}
