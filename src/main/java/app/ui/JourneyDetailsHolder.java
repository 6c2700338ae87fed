/*
 * Caches the views of one journey details row, looked up once when the RecyclerView holder is
 * built: time to departure, start and arrival times with their original values, duration, a
 * deviation icon and a transport grid.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class JourneyDetailsHolder extends RecyclerView.ViewHolder {
    public final TextView timeToDeparture;
    public final TextView startTime;
    public final TextView arrivalTime;
    public final TextView originalStartTime;
    public final TextView originalArrivalTime;
    public final TextView duration;
    public final ImageView deviationIcon;
    /**
     * Cast to LinearLayout, so the row's transport_grid view must be one or construction fails.
     */
    public final LinearLayout transportGrid;

    public JourneyDetailsHolder(View itemView) {
        super(itemView);
        this.timeToDeparture = (TextView) itemView.findViewById(R.id.timeToDepartureTextView);
        this.startTime = (TextView) itemView.findViewById(R.id.startTimeTextView);
        this.arrivalTime = (TextView) itemView.findViewById(R.id.arrivalTimeTextView);
        this.originalStartTime = (TextView) itemView.findViewById(R.id.originalStartTimeTextView);
        this.originalArrivalTime = (TextView) itemView.findViewById(R.id.originalArrivalTimeTextView);
        this.duration = (TextView) itemView.findViewById(R.id.durationTextView);
        this.deviationIcon = (ImageView) itemView.findViewById(R.id.deviationImageView);
        this.transportGrid = (LinearLayout) itemView.findViewById(R.id.transport_grid);
    }
}
