/*
 * Looks up a suggestion row's child views once per holder, so each later bind of a recycled row
 * reuses the same references instead of searching the view tree again.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row views are looked up once when the holder is built. If the inflated layout lacks one of
 * these ids, that field is null.
 */
public final class SuggestionListViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView descriptionView;
    public final TextView distanceView;

    /**
     * The banner and the more button use the same ids, bannerImageView and moreImageView, as the
     * journey bookmark rows in FavoriteJourneyAdapter.
     */
    public final ImageView bannerView;

    public final ImageButton moreButton;

    public SuggestionListViewHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.suggestionIconImageView);
        nameView = itemView.findViewById(R.id.suggestionNameTextView);
        descriptionView = itemView.findViewById(R.id.suggestionDescriptionTextView);
        distanceView = itemView.findViewById(R.id.suggestionDistanceTextView);
        bannerView = itemView.findViewById(R.id.bannerImageView);
        moreButton = itemView.findViewById(R.id.moreImageView);
    }
}
