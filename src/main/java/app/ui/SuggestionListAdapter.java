/*
 * Feeds a RecyclerView with suggestion rows, optionally preceded by one header row inflated from
 * the layout id in header. While a header is set, adapter positions are shifted by one both when
 * binding and in getSuggestion, so the data index is the position minus one. Rows show the type
 * icon, name, type label and favorite badge from the current bookmark cache, with the distance
 * hidden.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.BannerChecker;
import app.db.BookmarkCache;
import app.db.TravelHistoryStore;
import app.ui2.ActionClickListener;
import app.util.FormatUtils;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Suggestion;

import java.util.ArrayList;

public final class SuggestionListAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final BannerChecker selected;
    /**
     * Raw list: onBindViewHolder reads its items as Stop and getSuggestion reads them as
     * Suggestion.
     */
    public ArrayList suggestions;
    public BookmarkCache favoriteChecker;
    // Layout resource of the optional header row
    public Integer header;

    public SuggestionListAdapter(FragmentActivity context) {
        this.activity = context;
        this.selected = new BannerChecker();
        this.suggestions = new ArrayList();
        // Requires TravelHistoryStore.instance to be set before the adapter is built.
        favoriteChecker = TravelHistoryStore.instance.getCache();
    }

    @Override
    public final int getItemCount() {
        // Example: with a header and 3 suggestions the count is 4.
        return (header == null ? 0 : 1) + this.suggestions.size();
    }

    // View type 0 is the header row, 1 a suggestion item
    @Override
    public final int getItemViewType(int position) {
        if (header != null && position == 0) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SuggestionListViewHolder) {
            SuggestionListViewHolder suggestionViewHolder = (SuggestionListViewHolder)holder;

            // Example: with a header, position 3 binds suggestions index 2; the header's own
            // position 0 gives -1, which the next check skips.
            int i = header == null ? position : position - 1;

            if (i != -1 && i < suggestions.size()) {
                Stop stop = (Stop) this.suggestions.get(i);
                int type = stop.getType();
                boolean isFavorite = favoriteChecker.isBookmarked(stop);
                suggestionViewHolder.iconView.setImageResource(SuggestionAdapter.getTypeIcon(type));
                FormatUtils.tintIcon(activity, suggestionViewHolder.iconView, R.color.app_color_primary);
                suggestionViewHolder.nameView.setText(stop.getId());
                suggestionViewHolder.descriptionView.setText(SuggestionAdapter.getTypeLabel(activity, type));
                suggestionViewHolder.distanceView.setVisibility(View.GONE);
                suggestionViewHolder.bannerView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

                suggestionViewHolder.moreButton.setOnClickListener(new ActionClickListener(8, this));
            }
        }
        else if (holder instanceof SuggestionListHeaderViewHolder) {

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder childHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            View childView = inflater.inflate(R.layout.list_suggestion_item, parent, false);
            childHolder = new SuggestionListViewHolder(childView);
        }
        else if (viewType == 0) {
            // Only reached while header is set, because getItemViewType returns 0 only then; the
            // Integer unboxes to the layout id.
            View childView = inflater.inflate(header, parent, false);
            childHolder = new SuggestionListHeaderViewHolder(childView);
        }
        else {
            childHolder = null;
        }

        return childHolder;
    }

    /**
     * Out-of-range positions are clamped rather than failing. With a header, position 0 gives the
     * first suggestion, any position past the end gives the last, and an empty list gives null.
     */
    public final Suggestion getSuggestion(int position) {
        if (this.header != null) {
            --position;
        }

        if (this.suggestions.isEmpty()) {
            return null;
        } else if (position < 0) {
            return (Suggestion)this.suggestions.get(0);
        } else {
            return position >= this.suggestions.size() ? (Suggestion)this.suggestions.get(this.suggestions.size() - 1) : (Suggestion)this.suggestions.get(position);
        }
    }
}
