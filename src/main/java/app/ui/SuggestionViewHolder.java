/*
 * Looks up each view of a nearby-stop suggestion row once, when the holder is created, so binding
 * only sets values. NearbyAdapter fills these views on every bind without null checks, so the
 * inflated layout must contain every id looked up here.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView distanceView;
    public final ImageView compassArrowView;
    public final ImageView metroView;
    public final ImageView busView;
    public final ImageView trainView;
    public final ImageView tramView;
    public final ImageView ferryView;
    public final ImageView bannerView;
    public final ImageButton moreButton;

    public SuggestionViewHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.suggestionNameTextView);
        distanceView = (TextView) view.findViewById(R.id.suggestionDistanceTextView);
        // NearbyAdapter keeps this arrow invisible, so it still takes its space in the row, unlike
        // the transport icons set to GONE.
        compassArrowView = (ImageView) view.findViewById(R.id.compassArrowImageView);
        metroView = (ImageView) view.findViewById(R.id.metroImageView);
        busView = (ImageView) view.findViewById(R.id.busImageView);
        trainView = (ImageView) view.findViewById(R.id.trainImageView);
        tramView = (ImageView) view.findViewById(R.id.tramImageView);
        ferryView = (ImageView) view.findViewById(R.id.ferryImageView);
        // NearbyAdapter shows this marker only for bookmarked stops.
        bannerView = (ImageView) view.findViewById(R.id.bannerImageView);
        moreButton = (ImageButton) view.findViewById(R.id.moreImageView);
    }
}
