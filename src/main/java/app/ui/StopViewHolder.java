/*
 * Holds the icon, name, detail and distance views of one stop row, looked up once when the holder
 * is created. BookmarkStopAdapter fills the icon, name and detail, and makes the distance
 * invisible while keeping its space.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class StopViewHolder extends RecyclerView.ViewHolder {
    public final ImageView stopIcon;
    public final TextView stopDistance;
    public final TextView stopName;
    public final TextView stopNameDetail;
    
    public StopViewHolder(final View view) {
        super(view);
        this.stopIcon = (ImageView)view.findViewById(R.id.stop_icon);
        this.stopName = (TextView)view.findViewById(R.id.stop_name);
        this.stopNameDetail = (TextView)view.findViewById(R.id.stop_name_detail);
        this.stopDistance = (TextView)view.findViewById(R.id.stop_distance);
    }
}
