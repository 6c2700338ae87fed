/*
 * Handles a long press on the nearby-stop list: it opens the options for the row under the finger
 * and flags the press on the owning RecyclerTouchListener.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.NearbyAdapter;

public final class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final RecyclerTouchListener owner;
    public final RecyclerView recyclerView;

    public RecyclerLongPressListener(RecyclerTouchListener touchListener, RecyclerView recyclerView) {
        owner = touchListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        RecyclerView recyclerView = this.recyclerView;
        View childByMotion = recyclerView.findChildViewUnder(x, y);

        // A press on empty space finds no child and changes nothing. Otherwise the adapter's
        // loading flag is set, and longPressed is set so the next up or cancel event does not
        // reset it.
        if (childByMotion != null) {
            this.owner.owner.showSuggestionOptions(childByMotion);
            ((NearbyAdapter) recyclerView.getAdapter()).loading.set(true);
            this.owner.longPressed = true;
        }
    }
}
