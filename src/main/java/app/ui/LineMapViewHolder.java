/*
 * Holds the views of one line map row, an image, a text and five transport icons, looked up once
 * when the holder is created so binding code can set them directly.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class LineMapViewHolder extends RecyclerView.ViewHolder {
    public final ImageView lineMapImage;
    public final TextView lineMapText;
    public final ImageView transport1Icon;
    public final ImageView transport2Icon;
    public final ImageView transport3Icon;
    public final ImageView transport4Icon;
    public final ImageView transport5Icon;
    
    public LineMapViewHolder(final View view) {
        super(view);
        // findViewById returns null when the inflated layout lacks an id, so the layout must
        // contain all seven views for these fields to be usable.
        this.lineMapImage = (ImageView)view.findViewById(R.id.lineMapImageView);
        this.lineMapText = (TextView)view.findViewById(R.id.lineMapTextView);
        this.transport1Icon = (ImageView)view.findViewById(R.id.transport1ImageView);
        this.transport2Icon = (ImageView)view.findViewById(R.id.transport2ImageView);
        this.transport3Icon = (ImageView)view.findViewById(R.id.transport3ImageView);
        this.transport4Icon = (ImageView)view.findViewById(R.id.transport4ImageView);
        this.transport5Icon = (ImageView)view.findViewById(R.id.transport5ImageView);
    }
}
