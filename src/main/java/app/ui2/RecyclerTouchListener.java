/*
 * Watches touches on a nearby-stop RecyclerView to drive the NearbyAdapter's loading flag. The
 * flag is set on press and reset on release, unless a long press opened the options dialog. The
 * view's adapter must be a NearbyAdapter.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NearbyAdapter;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Set to true by RecyclerLongPressListener when a long press lands on a row. It is read and
     * cleared on the next up or cancel event.
     */
    public boolean longPressed;
    public final NearbyStopFragment owner;

    public RecyclerTouchListener(NearbyStopFragment fragment, FragmentActivity activity, RecyclerView recyclerView) {
        this.owner = fragment;
        new GestureDetector(activity, new RecyclerLongPressListener(this, recyclerView));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        int mAction = motionEvent.getActionMasked();
        if (mAction == MotionEvent.ACTION_DOWN) {
            ((NearbyAdapter) recyclerView.getAdapter()).loading.set(true);
        }
        if (mAction == MotionEvent.ACTION_UP || mAction == MotionEvent.ACTION_CANCEL) {
            NearbyAdapter adapter = (NearbyAdapter) recyclerView.getAdapter();
            if (!this.longPressed) {
                adapter.resetLoading();
            }
            this.longPressed = false;
        }
        // Always returns false, so the RecyclerView keeps handling every gesture and never routes
        // events to onTouchEvent.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
