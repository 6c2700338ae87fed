/*
 * Lists saved departure bookmarks, one recycled row each, showing the bookmark name, an icon for
 * each transport mode set in its type bits, and a more button. This adapter is the click listener
 * for the more button on every row. On a click it works out the row's list position, takes that
 * bookmark from the favorites fragment's adapter and asks the fragment to show the bookmark's
 * options.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.R;

import app.ui2.BookmarkListener;
import app.ui2.PageFavoriteFragment;

public final class DepartureBookmarkAdapter extends ArrayAdapter implements View.OnClickListener {

    public final Activity activity;
    public final int layoutId;
    public final BookmarkListener listener;

    public DepartureBookmarkAdapter(FragmentActivity context, BookmarkListener listener) {
        super(context, R.layout.list_departure_bookmark_item);
        this.activity = context;
        this.listener = listener;
        this.layoutId = R.layout.list_departure_bookmark_item;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // Only newly inflated rows get a holder; recycled rows already carry theirs in the tag.
        if (v == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            v = inflater.inflate(this.layoutId, null, false);
            DepartureBookmarkHolder vh = new DepartureBookmarkHolder();
            vh.nameText = (TextView) v.findViewById(R.id.suggestionNameTextView);
            vh.metroIcon = (ImageView) v.findViewById(R.id.metroImageView);
            vh.busIcon = (ImageView) v.findViewById(R.id.busImageView);
            vh.trainIcon = (ImageView) v.findViewById(R.id.trainImageView);
            vh.tramIcon = (ImageView) v.findViewById(R.id.tramImageView);
            vh.ferryIcon = (ImageView) v.findViewById(R.id.ferryImageView);
            vh.moreButton = (ImageButton) v.findViewById(R.id.moreImageView);
            v.setTag(vh);
        }

        DepartureBookmark bookmark = (DepartureBookmark) this.getItem(position);
        if (bookmark == null) {
            return v;
        } else {
            DepartureBookmarkHolder vh = (DepartureBookmarkHolder) v.getTag();
            vh.nameText.setText(bookmark.name);
            // type is a bit mask: 4 metro, 2 bus, 8 train, 16 tram, 32 ferry. Type 6 shows metro
            // and bus and hides the other three.
            if ((bookmark.type & 4) != 0) {
                vh.metroIcon.setVisibility(View.VISIBLE);
            } else {
                vh.metroIcon.setVisibility(View.GONE);
            }

            if ((bookmark.type & 2) != 0) {
                vh.busIcon.setVisibility(View.VISIBLE);
            } else {
                vh.busIcon.setVisibility(View.GONE);
            }

            if ((bookmark.type & 8) != 0) {
                vh.trainIcon.setVisibility(View.VISIBLE);
            } else {
                vh.trainIcon.setVisibility(View.GONE);
            }

            if ((bookmark.type & 16) != 0) {
                vh.tramIcon.setVisibility(View.VISIBLE);
            } else {
                vh.tramIcon.setVisibility(View.GONE);
            }

            if ((bookmark.type & 32) != 0) {
                vh.ferryIcon.setVisibility(View.VISIBLE);
            } else {
                vh.ferryIcon.setVisibility(View.GONE);
            }

            // The same listener goes on every row, and the position is looked up at click time, so
            // recycled rows need no per-row state.
            vh.moreButton.setOnClickListener(this);
            return v;
        }
    }


    @Override
    public final void onClick(View v) {
        if (this.listener == null) {
            return;
        } else {
            if (v instanceof ImageButton) {
                // The cast requires the listener to be a PageFavoriteFragment; any other
                // BookmarkListener would throw ClassCastException here.
                PageFavoriteFragment listener = (PageFavoriteFragment) this.listener;
                // Header rows come before the items, so they are subtracted from the list position
                int position = listener.listView.getPositionForView((View) v.getParent()) - listener.listView.getHeaderViewsCount();
                // Negative when the click comes from a header row, or when getPositionForView
                // cannot find the row and returns -1.
                if (position < 0) {
                    return;
                }

                // The bookmark is read from the fragment's adapter, not from this one.
                DepartureBookmark bookmark = (DepartureBookmark) listener.adapter.getItem(position);
                listener.showBookmarkOptions(bookmark);
            }

        }
    }
}
