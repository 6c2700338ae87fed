/*
 * Binds each JourneyBookmark to a recycled row, showing only the stops it has, and sends every
 * row's more button to the fragment behind listener. getView attaches this adapter as that
 * button's listener. onClick takes the button's parent row, finds its position in the fragment's
 * listView, subtracts the header count, and asks the fragment to show the options for that
 * bookmark.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;

import app.ui2.FavoriteJourneyFragment;

/**
 * Lists journey bookmarks on the favourites screen: from, via and to. One instance handles the
 * more-button click for every row, like DepartureBookmarkAdapter.
 */
public final class FavoriteJourneyAdapter extends ArrayAdapter<JourneyBookmark> implements View.OnClickListener {

    /**
     * Used only for its layout inflater when a new row has to be built.
     */
    public final Activity activity;
    public final FavoriteAdapterListener listener;

    public FavoriteJourneyAdapter(FragmentActivity context, FavoriteAdapterListener listener) {
        super(context, R.layout.list_journey_bookmark_item);
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // The banner is hidden only when a row is first inflated, and recycled rows keep that
            // state.
            v = this.activity.getLayoutInflater().inflate(R.layout.list_journey_bookmark_item, parent, false);
            v.findViewById(R.id.bannerImageView).setVisibility(View.GONE);
        }

        JourneyBookmark bookmark = getItem(position);
        // A null item leaves a recycled row showing the stops it showed before.
        if (bookmark != null) {
            // As in JourneyBookmarkAdapter: viaStop is the optional middle stop.
            setStop((TextView) v.findViewById(R.id.fromNameTextView), bookmark.originStop);
            setStop((TextView) v.findViewById(R.id.viaNameTextView), bookmark.viaStop);
            setStop((TextView) v.findViewById(R.id.toNameTextView), bookmark.destinationStop);
            v.findViewById(R.id.moreImageView).setOnClickListener(this);
        }
        return v;
    }

    /**
     * GONE frees the view's space, so a bookmark without a via stop shows only two lines.
     */
    private static void setStop(TextView view, Stop stop) {
        if (stop != null) {
            view.setText(stop.getId());
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        // The cast below requires listener to be a FavoriteJourneyFragment, and only clicks on
        // ImageButtons are acted on.
        if (this.listener != null && v instanceof ImageButton) {
            FavoriteJourneyFragment fragment = (FavoriteJourneyFragment) this.listener;
            // Header rows come before the items.
            int position = fragment.listView.getPositionForView((View) v.getParent()) - fragment.listView.getHeaderViewsCount();
            // Example: with one header, the row at list position 3 is item 2. A negative result,
            // such as for a header row, is ignored.
            if (position >= 0) {
                fragment.showBookmarkOptions(getItem(position));
            }
        }
    }
}
