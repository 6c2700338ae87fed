/*
 * Routes input from a nearby-stops list back to its NearbyStopFragment. A tap opens street view
 * for the tapped stop, a long press or a view given to accept opens that stop's options, and
 * touches may hide the soft keyboard. Every tap path ends with onClickHandled on the adapter,
 * whether or not a stop was found.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.functions.Consumer;
import app.ui.NearbyAdapter;
import app.ui.OnItemClickListener;
import app.ui.OnItemLongClickListener;
import app.ui.TouchCallback;
import com.jaldarel.stockholmcommute.Nearby;

public final class StopRowListener implements Consumer<Object>, OnItemClickListener, OnItemLongClickListener, TouchCallback {
    public final NearbyStopFragment fragment;

    public StopRowListener(NearbyStopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, int position, View itemView) {
        NearbyStopFragment fragment = this.fragment;
        NearbyAdapter adapter = fragment.nearbyAdapter;
        Nearby nearby;

        // The position lookup and item fetch run while holding the adapter's monitor. The
        // street-view call runs after the monitor is released.
        synchronized (adapter) {
            // The position comes from the view, not the position argument. -1 is
            // RecyclerView.NO_POSITION, meaning the view is not bound to an item, so nothing
            // opens.
            int index = fragment.nearbyRecyclerView.getChildAdapterPosition(itemView);
            if (index == -1) {
                fragment.nearbyAdapter.onClickHandled();
                return;
            }
            nearby = fragment.nearbyAdapter.getNearby(index);
            if (nearby == null) {
                fragment.nearbyAdapter.onClickHandled();
                return;
            }
        }

        fragment.listener.onStopStreetView(nearby);
        fragment.nearbyAdapter.onClickHandled();
    }

    @Override
    public final boolean onItemLongClick(RecyclerView recyclerView, int position, View itemView) {
        // The result of showSuggestionOptions is returned as the long-click result.
        return fragment.showSuggestionOptions(itemView);
    }

    @Override
    public final void accept(Object oView) {
        NearbyStopFragment fragment = this.fragment;
        fragment.showSuggestionOptions((View) oView);
    }

    @Override
    public final void onTouch(View view, MotionEvent motionEvent) {
        NearbyStopFragment fragment = this.fragment;
        long eventTime = motionEvent.getEventTime();
        InputMethodManager imm = fragment.inputMethodManager;

        // Hide the keyboard when a touch comes more than a second after the previous one.
        if (imm != null) {
            // For example, touches at 5000 and 5800 ms keep the keyboard up, while a touch at 7000
            // ms, 1200 ms later, hides it. lastUpdateTime is updated on every touch, even with no
            // input manager.
            long delta = eventTime - fragment.lastUpdateTime;
            if (delta > 1000L) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        fragment.lastUpdateTime = eventTime;
    }
}
