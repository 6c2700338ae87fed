/*
 * Finds every child view of one journey bookmark row once, in the constructor.
 * JourneyBookmarkAdapter then fills recycled rows through these final fields without searching the
 * view tree again.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class JourneyBookmarkHolder extends RecyclerView.ViewHolder {
    /**
     * Always visible outside selection mode; in selection mode visible only for bookmarks whose
     * key is in the adapter's selection.
     */
    public final ImageView bannerImage;
    public final TextView fromName;
    public final TextView viaName;
    public final TextView toName;
    public final ImageView metroIcon;
    public final ImageView busIcon;
    public final ImageView trainIcon;
    public final ImageView tramIcon;
    public final ImageView ferryIcon;
    /**
     * Shows the departure or arrival string chosen by the bookmark's isDeparture flag.
     */
    public final TextView departureArrivalLabel;
    public final TextView dateLabel;
    public final TextView timeLabel;
    public final TextView includeLinesLabel;
    public final TextView excludeLinesLabel;
    /**
     * Gets a new click listener every time the row is bound.
     */
    public final ImageButton moreButton;

    public JourneyBookmarkHolder(View itemView) {
        super(itemView);

        this.bannerImage = (ImageView) itemView.findViewById(R.id.bannerImageView);
        this.fromName = (TextView) itemView.findViewById(R.id.fromNameTextView);
        this.viaName = (TextView) itemView.findViewById(R.id.viaNameTextView);
        this.toName = (TextView) itemView.findViewById(R.id.toNameTextView);
        this.metroIcon = (ImageView) itemView.findViewById(R.id.metroImageView);
        this.busIcon = (ImageView) itemView.findViewById(R.id.busImageView);
        this.trainIcon = (ImageView) itemView.findViewById(R.id.trainImageView);
        this.tramIcon = (ImageView) itemView.findViewById(R.id.tramImageView);
        this.ferryIcon = (ImageView) itemView.findViewById(R.id.ferryImageView);
        this.departureArrivalLabel = (TextView) itemView.findViewById(R.id.departureArrivalTextView);
        this.dateLabel = (TextView) itemView.findViewById(R.id.dateTextView);
        this.timeLabel = (TextView) itemView.findViewById(R.id.timeTextView);
        this.includeLinesLabel = (TextView) itemView.findViewById(R.id.includeLinesTextView);
        this.excludeLinesLabel = (TextView) itemView.findViewById(R.id.excludeLinesTextView);
        this.moreButton = (ImageButton) itemView.findViewById(R.id.moreImageView);
    }
}
