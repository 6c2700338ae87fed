/*
 * Routes RecyclerView item clicks, long clicks, Rx view events and touches from the bookmark list
 * back into one JourneyBookmarkFragment, reading and writing that fragment's fields directly.
 * Clicks open the tapped bookmark through the fragment's listener, both long-press paths show the
 * bookmark options, and touches throttle the hiding of the soft keyboard.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.OnItemClickListener;
import app.ui.OnItemLongClickListener;
import app.ui.TouchCallback;
import io.reactivex.rxjava3.functions.Consumer;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.JourneySearchActivity;

public final class BookmarkTouchListener implements Consumer<Object>, OnItemClickListener, OnItemLongClickListener, TouchCallback {
  public final JourneyBookmarkFragment owner;
  
  public BookmarkTouchListener(final JourneyBookmarkFragment owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void onItemClick(RecyclerView recyclerView, int i, View view) {
    JourneyBookmarkFragment owner = this.owner;
    if (i == -1) {
      int position = JourneyBookmarkFragment.defaultPosition;
    } else {
      // The position comes from the tapped view, not from the i argument, so the adapter's own
      // layout decides it; -1 means the view is not bound to an item.
      int adapterPosition = owner.recyclerView.getChildAdapterPosition(view);
      // The header row holds no bookmark.
      if (owner.adapter.headerLayoutId != null && adapterPosition == 0) {
        return;
      }
      if (adapterPosition != -1) {
        JourneyBookmark bookmark = owner.adapter.getBookmark(adapterPosition);
        if (bookmark != null) {
          ((JourneySearchActivity) owner.listener).updateJourneyBookmark(bookmark);
        }
      }
    }
  }

  @Override
  public final boolean onItemLongClick(final RecyclerView recyclerView, final int position, View view) {
    int i = JourneyBookmarkFragment.defaultPosition;
    return owner.showBookmarkOptions(position, view);
  }

  @Override
  public final void accept(final Object item) {
    View view = (View) item;
    JourneyBookmarkFragment owner = this.owner;
    // Shows the same options as a long click, but recovers the position from the emitted view.
    owner.showBookmarkOptions(owner.recyclerView.getChildAdapterPosition(view), view);
  }

  @Override
  public final void onTouch(final View view, final MotionEvent event) {
    int i = JourneyBookmarkFragment.defaultPosition;
    JourneyBookmarkFragment owner = this.owner;
    long time = event.getEventTime();
    InputMethodManager inputMethodManager = owner.inputMethodManager;
    // Hides the keyboard only when more than 500 ms have passed since the previous touch, and the
    // time is stored on every touch. For example, after touches at 1000 and 1300 ms the second
    // hides nothing, while a touch at 2000 ms does.
    if (inputMethodManager != null && time - owner.lastChangeTime > 500L) {
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    owner.lastChangeTime = time;
  }
}
