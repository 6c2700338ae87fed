/*
 * Routes touch events from a DepartureBookmarkFragment's bookmark list back into that fragment and
 * its host activity. A tap turns the bookmark into a Suggestion, hands it to the
 * DepartureSearchFragment found by its class-name tag, and records the bookmark in
 * TravelHistoryStore. Long clicks and long presses open the owner's bookmark options, and any
 * touch may hide the soft keyboard. Every piece of state it reads or writes lives on the owner.
 */
package com.jaldarel.stockholmcommute;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gesture.LongPressListener;
import app.db.TravelHistoryStore;
import app.ui.OnItemClickListener;
import app.ui.OnItemLongClickListener;
import app.ui.TouchCallback;
import app.ui2.DepartureBookmarkFragment;

public final class BookmarkTouchListener implements LongPressListener, OnItemClickListener, OnItemLongClickListener, TouchCallback {

    public final DepartureBookmarkFragment owner;

    public BookmarkTouchListener(DepartureBookmarkFragment owner_) {
        owner = owner_;
    }

    @Override
    public final void onItemClick(RecyclerView view, int position, View viewHolder) {

        DepartureBookmarkFragment owner_ = owner;

        // Dereferences recyclerView so that a null list throws a NullPointerException here, before
        // any lookup.
        owner_.recyclerView.getClass();

        // Uses the tapped child's adapter position, not the position argument. A value of -1 means
        // the view is no longer bound to an item, and the tap is dropped.
        int adapterPosition = owner_.recyclerView.getChildAdapterPosition(viewHolder);

        if (adapterPosition != -1) {
            DepartureBookmark bookmark = owner_.bookmarkAdapter.getBookmark(adapterPosition);

            if (bookmark != null) {
                // Assumes the owner's listener is a DepartureSearchActivity; any other type throws
                // ClassCastException here.
                DepartureSearchActivity activity = (DepartureSearchActivity) owner_.listener;

                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(DepartureSearchFragment.class.getName());

                if (fragment != null && fragment instanceof DepartureSearchFragment) {
                    DepartureSearchFragment frag = (DepartureSearchFragment) fragment;
                    Suggestion suggestion = new Suggestion();

                    suggestion.name = bookmark.name;
                    // The bookmark's stop id goes into the address field, and type is set to 1 as
                    // it stands.
                    suggestion.address = bookmark.stopId;
                    suggestion.type = 1;
                    suggestion.location = bookmark.location;

                    frag.mDepartureSuggestion = suggestion;

                    frag.onStopSelected(suggestion);

                    // Reached only after the search was handed off, so a tap with no search
                    // fragment leaves history untouched.
                    TravelHistoryStore.instance.saveDepartureBookmark(bookmark);
                }
            }
        }
    }

    @Override
    public final boolean onItemLongClick(RecyclerView view, int position, View viewHolder) {
        return owner.showBookmarkOptions(position, viewHolder);
    }

    @Override
    public final void onItemLongPress(Object o) {
        View view = (View)o;
        DepartureBookmarkFragment owner_ = owner;

        owner_.recyclerView.getClass();

        // The position can be -1 here for an unbound view, and it is passed on as it is.
        int adapterPosition = owner_.recyclerView.getChildAdapterPosition(view);

        owner_.showBookmarkOptions(adapterPosition, view);
    }

    @Override
    public final void onTouch(View view, MotionEvent event) {
        long eventTime;
        InputMethodManager inputMethodManager;

        DepartureBookmarkFragment owner_ = owner;

        eventTime = event.getEventTime();
        inputMethodManager = owner_.inputMethodManager;

        if (inputMethodManager != null) {
            // Hides the keyboard only when more than 500 ms have passed since the previous touch.
            // With events at 1000, 1300 and 2000 ms, only the one at 2000 hides it, after a gap of
            // 700.
            if (eventTime - owner_.timestamp > 500L) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // Updated on every event, even with no InputMethodManager, so each gap is measured from
        // the last touch.
        owner_.timestamp = eventTime;
    }
}
