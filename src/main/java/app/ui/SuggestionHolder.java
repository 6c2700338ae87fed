/*
 * Keeps the views of one suggestion row, found once in the constructor: its name, one icon per
 * transport mode and a more button. A RecyclerView adapter can then rebind a recycled row
 * directly.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SuggestionHolder extends RecyclerView.ViewHolder {
    public final TextView suggestionName;
    public final ImageView metroIcon;
    public final ImageView busIcon;
    public final ImageView trainIcon;
    public final ImageView tramIcon;
    public final ImageView ferryIcon;
    public final ImageButton moreButton;

    public SuggestionHolder(View itemView) {
        super(itemView);
        // The same name id the departure bookmark row reads its name from.
        this.suggestionName = (TextView) itemView.findViewById(R.id.suggestionNameTextView);
        this.metroIcon = (ImageView) itemView.findViewById(R.id.metroImageView);
        this.busIcon = (ImageView) itemView.findViewById(R.id.busImageView);
        this.trainIcon = (ImageView) itemView.findViewById(R.id.trainImageView);
        this.tramIcon = (ImageView) itemView.findViewById(R.id.tramImageView);
        this.ferryIcon = (ImageView) itemView.findViewById(R.id.ferryImageView);
        this.moreButton = (ImageButton) itemView.findViewById(R.id.moreImageView);
    }
}
