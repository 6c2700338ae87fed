/*
 * Feeds a RecyclerView with one of two row kinds, chosen by mode when the adapter is built. The
 * no-argument constructor gives mode 0, which shows DepartureBookmark rows with one icon per
 * transport bit. The FragmentActivity constructor gives mode 1, which shows Stop rows split into a
 * name and a detail. When headerLayout is set, position 0 becomes a header row of view type 0 and
 * every data row moves down one slot, so getItemCount, getItemViewType, onBindViewHolder and
 * getBookmark all apply the same one-slot offset.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.BannerChecker;
import app.util.FormatUtils;
import app.ui2.ActionClickListener;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkStopAdapter extends RecyclerView.Adapter {
    /**
     * Layout resource id for the optional first row; null means no header, so list position and
     * item index are the same.
     */
    public Integer headerLayout;
    /**
     * Rows shown below the header; they are read with casts, so this must hold DepartureBookmark
     * objects in mode 0 and Stop objects in mode 1.
     */
    public ArrayList items;
    // 0 lists departure bookmarks, 1 lists stops
    public final int mode;
    /**
     * A FragmentActivity in mode 1, where binding casts it to Activity to tint the stop icon; mode
     * 0 binding never reads it.
     */
    public final Object context;

    /**
     * Replaces the rows with a copy of the list and redraws the whole list; a null list leaves the
     * current rows as they are and skips the redraw. Both modes behave the same.
     */
    public final void setItems(final List list) {
        switch (mode) {
            case 0: {
                if (list != null) {
                    this.items = new ArrayList<>(list);
                    this.notifyDataSetChanged();
                    return;
                }
                break;
            }
            default: {
                if (list != null) {
                    this.items = new ArrayList<>(list);
                    this.notifyDataSetChanged();
                    return;
                }
                break;
            }
        }
    }
    
    @Override
    public final int getItemCount() {
        // The header adds one row when set: three items and a header give a count of 4, and
        // without a header 3.
        int n = 1;
        switch (mode) {
            default: {
                int n2 = n;
                if (this.headerLayout == null) {
                    n2 = 0;
                }
                return this.items.size() + n2;
            }
            case 0: {
                int n3 = n;
                if (this.headerLayout == null) {
                    n3 = 0;
                }
                return this.items.size() + n3;
            }
        }
    }
    
    @Override
    public final int getItemViewType(final int n) {
        // Only position 0 with a header set is type 0; every other position, including 0 without a
        // header, is type 1, matching the types onCreateViewHolder builds.
        switch (mode) {
        	default: {
        		if (this.headerLayout == null || n != 0) {
        			return 1;
        		}
        		return 0;
        	}
            case 0: {
                if (this.headerLayout == null || n != 0) {
                    return 1;
                }
                return 0;
            }
        }
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder childHolder, int n) {
        switch (mode) {
            case 0: {
                // Header holders need no binding, so any holder other than a bookmark row returns
                // at once.
                if (!(childHolder instanceof SuggestionHolder)) {
                    if (childHolder instanceof PlaceholderHolder) {}
                    return;
                }
                // Turns the list position into an item index by removing the header slot; position
                // 3 with a header reads item 2. This mode does no range check.
                if (this.headerLayout != null) {
                    --n;
                }
                final DepartureBookmark departureBookmark = (DepartureBookmark)this.items.get(n);
                final SuggestionHolder suggestionHolder = (SuggestionHolder)childHolder;
                suggestionHolder.suggestionName.setText((CharSequence)departureBookmark.name);
                // Each transport bit of type shows its icon (VISIBLE) when set and removes it
                // (GONE) when clear, so a recycled row never keeps icons from an earlier bookmark;
                // for example, type 0x6 shows only the metro and bus icons.
                if ((departureBookmark.type & 0x4) != 0x0) {
                    suggestionHolder.metroIcon.setVisibility(0);
                }
                else {
                    suggestionHolder.metroIcon.setVisibility(8);
                }
                if ((departureBookmark.type & 0x2) != 0x0) {
                    suggestionHolder.busIcon.setVisibility(0);
                }
                else {
                    suggestionHolder.busIcon.setVisibility(8);
                }
                if ((departureBookmark.type & 0x8) != 0x0) {
                    suggestionHolder.trainIcon.setVisibility(0);
                }
                else {
                    suggestionHolder.trainIcon.setVisibility(8);
                }
                if ((departureBookmark.type & 0x10) != 0x0) {
                    suggestionHolder.tramIcon.setVisibility(0);
                }
                else {
                    suggestionHolder.tramIcon.setVisibility(8);
                }
                if ((departureBookmark.type & 0x20) != 0x0) {
                    suggestionHolder.ferryIcon.setVisibility(0);
                }
                else {
                    suggestionHolder.ferryIcon.setVisibility(8);
                }
                suggestionHolder.moreButton.setOnClickListener(new ActionClickListener(5, this));
                return;
            }
            default: {
                if (!(childHolder instanceof StopViewHolder)) {
                    if (childHolder instanceof PlaceholderViewHolder) {}
                    return;
                }
                if (this.headerLayout != null) {
                    --n;
                }
                // With a header, position 0 maps to -1; that row and any index past the end are
                // skipped instead of throwing.
                if (n == -1) {
                    return;
                }
                final StopViewHolder stopViewHolder = (StopViewHolder)childHolder;
                if (n >= this.items.size()) {
                    return;
                }
                final Stop stop = (Stop)this.items.get(n);
                // "Name (Area kn)" is split into the name and its detail
                final String[] split = stop.getId().split("\\(|\\)");
                String trim;
                String replaceFirst;
                // Example: id "Central (Stockholm kn)" splits into "Central " and "Stockholm kn",
                // giving the name "Central" and the detail "Stockholm". An id without parentheses
                // yields one part, so the whole id becomes the name and the detail is empty.
                if (split.length >= 2) {
                    trim = split[0].trim();
                    replaceFirst = split[1].replaceFirst(" kn", "").trim();
                }
                else {
                    trim = stop.getId();
                    replaceFirst = "";
                }
                stopViewHolder.stopIcon.setImageResource(SuggestionAdapter.getTypeIcon(stop.getType()));
                FormatUtils.tintIcon((Activity)this.context, stopViewHolder.stopIcon, R.color.app_color_accent);
                stopViewHolder.stopName.setText((CharSequence)trim);
                stopViewHolder.stopNameDetail.setText((CharSequence)replaceFirst);
                // INVISIBLE rather than GONE, so the distance field keeps its space in the row.
                stopViewHolder.stopDistance.setVisibility(4);
            }
        }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int n) {
        switch (mode) {
        	case 0: {
        		// View type 1 is a data row and type 0 is the header inflated from headerLayout;
        		// any other type returns null. Mode 0 uses the bookmark row layout and
        		// PlaceholderHolder, and mode 1 uses the stop row layout and
        		// PlaceholderViewHolder.
        		if (n == 1) {
        			return new SuggestionHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.list_departure_bookmark_item, (ViewGroup)recyclerView, false));
        		}
        		if (n == 0) {
        			return new PlaceholderHolder(LayoutInflater.from(recyclerView.getContext()).inflate((int)this.headerLayout, (ViewGroup)recyclerView, false));
        		}
        		return null;
        	}
        	default: {
        		if (n == 1) {
        			return new StopViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.list_item_stop_location, (ViewGroup)recyclerView, false));
        		}
        		if (n == 0) {
        			return new PlaceholderViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate((int)this.headerLayout, (ViewGroup)recyclerView, false));
        		}
        		return null;
        	}
        }
    }
    
    /**
     * Maps a list position to a bookmark, clamped into range instead of failing: with a header and
     * three items, position 0 gives item 0 and position 9 gives item 2. Returns null only when
     * there are no items. Only usable in mode 0, since it casts to DepartureBookmark.
     */
    public final DepartureBookmark getBookmark(int n) {
        if (this.headerLayout != null) {
            --n;
        }
        if (this.items.isEmpty()) {
            return null;
        }
        if (n < 0) {
            return (DepartureBookmark)this.items.get(0);
        }
        if (n >= this.items.size()) {
            return (DepartureBookmark)this.items.get(this.items.size() - 1);
        }
        return (DepartureBookmark)this.items.get(n);
    }
    
    /**
     * Mode 0, the bookmark list; context is set to a BannerChecker, which the bookmark binding
     * never reads.
     */
    public BookmarkStopAdapter() {
        super();
        this.mode = 0;
        this.context = new BannerChecker();
        this.items = new ArrayList();
    }
    
    /**
     * Mode 1, the stop list; the activity is kept for tinting stop icons.
     */
    public BookmarkStopAdapter(final FragmentActivity context) {
        super();
        this.mode = 1;
        this.context = context;
        this.items = new ArrayList();
    }
}
