/*
 * Forwards the scroll offset of one of three favorite list pages to FavoriteActivity. Modes 0 and
 * 1 each name a page fragment, and any other value means the traffic status page, which is
 * reported as page 2. While the list scrolls, a report with true goes out only when the first
 * child's top changes. When scrolling goes idle, a report with false repeats the last stored top
 * and item index.
 */
package app.ui2;

import android.view.View;
import android.widget.AbsListView;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import com.jaldarel.stockholmcommute.FavoriteActivity;
import com.jaldarel.stockholmcommute.PageFavoriteTrafficStatusFragment;

public final class ScrollPositionListener implements AbsListView.OnScrollListener {
    public final int mode;

    public final BaseFragment fragment;
    /**
     * Holds firstVisibleItem from the last reported change, and the idle report reads it back. It
     * stays 0 until a change is seen.
     */
    public int firstVisibleTop;

    public ScrollPositionListener(BaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View v;

        switch (mode) {
            case 0:
                // getChildAt(0) is null for an empty list, and then nothing is stored or reported.
                v = absListView.getChildAt(0);

                if (v != null) {
                    int t = v.getTop();
                    PageFavoriteFragment pageFragment = (PageFavoriteFragment) fragment;

                    // For example, if the first child's top moves from -12 to -30, scrollPosition
                    // becomes -30 and updateScrollPosition(true, 0, -30, firstVisibleItem) is
                    // sent. A later call with the top still at -30 sends nothing.
                    if (pageFragment.scrollPosition != t) {
                        pageFragment.scrollPosition = t;
                        firstVisibleTop = firstVisibleItem;

                        // listener is cast to FavoriteActivity, so these pages must be hosted by
                        // that activity.
                        FavoriteActivity listener = (FavoriteActivity) pageFragment.listener;
                        listener.updateScrollPosition(true, 0, t, firstVisibleItem);
                    }
                }
                break;

            case 1:
                v = absListView.getChildAt(0);

                if (v != null) {
                    int t = v.getTop();
                    FavoriteJourneyFragment pageFragment = (FavoriteJourneyFragment) fragment;

                    if (pageFragment.scrollPosition != t) {
                        pageFragment.scrollPosition = t;
                        firstVisibleTop = firstVisibleItem;

                        FavoriteActivity listener = (FavoriteActivity) pageFragment.listener;
                        listener.updateScrollPosition(true, 1, t, firstVisibleItem);
                    }
                }

                break;


            default:
                v = absListView.getChildAt(0);

                if (v != null) {
                    int t = v.getTop();
                    PageFavoriteTrafficStatusFragment pageFragment = (PageFavoriteTrafficStatusFragment) fragment;

                    if (pageFragment.scrollPosition != t) {
                        pageFragment.scrollPosition = t;
                        firstVisibleTop = firstVisibleItem;

                        FavoriteActivity listener = (FavoriteActivity) pageFragment.listener;
                        listener.updateScrollPosition(true, 2, t, firstVisibleItem);
                    }
                }
                break;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (mode) {
            case 0:
                // Only the idle state sends a report; the other scroll states are ignored. The
                // offset comes from the fragment and the index from this listener, so the idle
                // report carries whatever the last change stored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    PageFavoriteFragment pageFragment = (PageFavoriteFragment) fragment;
                    FavoriteActivity listener = (FavoriteActivity) pageFragment.listener;

                    listener.updateScrollPosition(false, 0, pageFragment.scrollPosition, firstVisibleTop);
                }
                break;

            case 1:
                if (scrollState == SCROLL_STATE_IDLE) {
                    FavoriteJourneyFragment pageFragment = (FavoriteJourneyFragment) fragment;
                    FavoriteActivity listener = (FavoriteActivity) pageFragment.listener;

                    listener.updateScrollPosition(false, 1, pageFragment.scrollPosition, firstVisibleTop);
                }
                break;

            default:
                if (scrollState == SCROLL_STATE_IDLE) {
                    PageFavoriteTrafficStatusFragment pageFragment = (PageFavoriteTrafficStatusFragment) fragment;
                    FavoriteActivity listener = (FavoriteActivity) pageFragment.listener;

                    listener.updateScrollPosition(false, 2, pageFragment.scrollPosition, firstVisibleTop);
                }
                break;

        }
    }
}
