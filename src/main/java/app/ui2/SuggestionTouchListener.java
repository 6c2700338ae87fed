/*
 * One object acts as the item click, long-click and touch handler and as the Rx consumer for the
 * suggestion history list, and it forwards each event to PageSuggestionHistoryFragment. A long
 * press or an emitted view opens the options dialog. A tap passes the row's suggestion to
 * listener.onStopStreetView, and a touch may hide the keyboard.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.OnItemClickListener;
import app.ui.OnItemLongClickListener;
import app.ui.TouchCallback;
import io.reactivex.rxjava3.functions.Consumer;

import com.jaldarel.stockholmcommute.Suggestion;

public final class SuggestionTouchListener implements Consumer<Object>, OnItemClickListener, OnItemLongClickListener, TouchCallback {
    public final PageSuggestionHistoryFragment fragment;

    public SuggestionTouchListener(PageSuggestionHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(RecyclerView recyclerView, int position, View view) {
        int select = PageSuggestionHistoryFragment.DEFAULT_MODE;
        return fragment.showSuggestionOptions(view);
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, int position, View view) {
        int adapterPosition = fragment.recyclerView.getChildAdapterPosition(view);

        // -1 means the view is not bound to an adapter position.
        if (adapterPosition == -1)
            return;

        // The header row holds no suggestion.
        if (fragment.adapter.header != null && adapterPosition == 0)
            return;

        // adapterPosition is passed unchanged, and a null suggestion is ignored.
        Suggestion suggestion = fragment.adapter.getSuggestion(adapterPosition);

        if (suggestion != null) {
            fragment.listener.onStopStreetView(suggestion);
        }
    }

    @Override
    public final void onTouch(View view, MotionEvent event) {
        int select = PageSuggestionHistoryFragment.DEFAULT_MODE;

        long currentTime = event.getEventTime();
        long secondsAfterHide = currentTime - fragment.lastClickTime;

        // The gap is in milliseconds of event time. For example, touches at 5000 and 5600 are 600
        // apart, so the second touch leaves the keyboard alone.
        if (fragment.inputMethodManager != null && secondsAfterHide > 1000)
            fragment.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Every touch updates lastClickTime, so in a run of touches each less than a second apart,
        // at most the first hides the keyboard.
        fragment.lastClickTime = currentTime;
    }

    @Override
    public final void accept(Object object) {
        View view = (View) object;

        fragment.recyclerView.getChildAdapterPosition(view);

        fragment.showSuggestionOptions(view);
    }
}
