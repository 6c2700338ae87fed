/*
 * SwipeRefreshLayout around a RecyclerView it creates itself, turning a swipe at the top and a
 * drag at the bottom into start and end pull callbacks. Both paths show the refresh spinner, and
 * the listener ends it through setState or setRefreshing(false). While the spinner shows, no
 * further end pull is reported.
 */
package com.jaldarel.stockholmcommute.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import refresh.RefreshMode;

/**
 * A RecyclerView that can be pulled at either end: pulling down at the start asks for the
 * previous page, dragging on past the end asks for the next one.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    /**
     * Told when the list is pulled at its start or its end.
     */
    public interface OnPullEventListener {
        void onPullStartToRefresh(PullToRefreshRecyclerView view);

        void onPullEndToRefresh(PullToRefreshRecyclerView view);
    }

    public final RecyclerView refreshableView;
    /**
     * Null until set; with no listener, a start pull cancels its spinner at once and an end pull
     * is not reported at all.
     */
    public OnPullEventListener pullEventListener;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = new RecyclerView(context);
        // SwipeRefreshLayout expects a single scrolling child, and MATCH_PARENT makes the list
        // fill it.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            if (pullEventListener != null) {
                pullEventListener.onPullStartToRefresh(this);
            } else {
                // Without this, the spinner that the swipe started would keep spinning with nobody
                // to stop it.
                setRefreshing(false);
            }
        });
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A drag that starts where the list cannot scroll further down pulls at its end.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !isRefreshing()
                        && !recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)
                        && pullEventListener != null) {
                    // Shown before the callback so that the listener sees isRefreshing() as true,
                    // and the check above blocks repeated end pulls until it is cleared. A list
                    // too short to scroll either way fails canScrollVertically(-1), so it never
                    // reports an end pull.
                    setRefreshing(true);
                    pullEventListener.onPullEndToRefresh(PullToRefreshRecyclerView.this);
                }
            }
        });
    }

    public void setOnPullEventListener(OnPullEventListener listener) {
        pullEventListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return refreshableView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        refreshableView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setState(RefreshMode state) {
        // Only MANUAL_REFRESHING shows the spinner; every other mode hides it.
        setRefreshing(state == RefreshMode.MANUAL_REFRESHING);
    }
}
