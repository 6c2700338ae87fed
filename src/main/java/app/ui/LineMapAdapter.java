/*
 * Shows LineMap entries in a RecyclerView, each row with the map's image, its name and up to five
 * transport icons. onCreateViewHolder inflates layoutId into a LineMapViewHolder. onBindViewHolder
 * copies one LineMap into it and passes each of the five mode fields to bindTransportIcon. The
 * list starts empty and is filled through the public lineMaps field, and changes show only after
 * the adapter is notified.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.LineMap;
import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;
import java.util.List;

public final class LineMapAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    public List lineMaps;
    public final int layoutId;

    public LineMapAdapter(FragmentActivity activity, int layoutId) {
        this.activity = activity;
        this.lineMaps = new ArrayList();
        this.layoutId = layoutId;
    }

    public int getItemCount()
    {
        return lineMaps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so any recycled holder fits any position.
        return 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are ignored rather than throwing; e.g. a bind for position 5
        // with three maps does nothing.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (position >= lineMaps.size()) {
            return;
        }

        LineMap lineMap = (LineMap)lineMaps.get(position);
        LineMapViewHolder viewHolder = (LineMapViewHolder) holder;
        // Each view is null-checked, so a layout may leave out the image, the name or any
        // transport slot.
        if (viewHolder.lineMapImage != null) {
            int lineImageId = lineMap.iconResId;
            Drawable drawable = ContextCompat.getDrawable(activity, lineImageId);
            viewHolder.lineMapImage.setImageDrawable(drawable);
        }

        if (viewHolder.lineMapText != null) {
            viewHolder.lineMapText.setText(lineMap.name);
        }

        bindTransportIcon(viewHolder.transport1Icon, lineMap.minZoom);
        bindTransportIcon(viewHolder.transport2Icon, lineMap.midZoom);
        bindTransportIcon(viewHolder.transport3Icon, lineMap.maxZoom);
        bindTransportIcon(viewHolder.transport4Icon, lineMap.extraZoomA);
        bindTransportIcon(viewHolder.transport5Icon, lineMap.extraZoomB);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(this.layoutId, parent, false);
        final RecyclerView.ViewHolder holder = new LineMapViewHolder(view);
        return holder;
    }

    /**
     * Maps a transport mode to its icon: 1 walk, 2 bus, 4 metro, 8 train, 16 tram, 32 ferry, and
     * any other value except 1024 falls back to the bus icon. The icon is made visible again on
     * every bind, so a slot hidden by 1024 in a recycled row does not stay hidden.
     */
    public void bindTransportIcon(ImageView transportIcon, int transportMode) {
        if (transportIcon == null) {
            return;
        }
        // 1024 means no transport in this slot.
        if (transportMode == 1024) {
            transportIcon.setVisibility(View.INVISIBLE);
            return;
        }
        int transportIconId;
        switch  (transportMode) {
            case  1: transportIconId = R.drawable.ic_transport_walk_black; break;
            case  2: transportIconId = R.drawable.ic_transport_bus_white_small; break;
            case  4: transportIconId = R.drawable.ic_transport_metro_white_small; break;
            case  32: transportIconId = R.drawable.ic_transport_ferry_white_small; break;
            case  16: transportIconId = R.drawable.ic_transport_tram_white_small; break;
            case  8: transportIconId = R.drawable.ic_transport_train_white_small; break;
            default: transportIconId = R.drawable.ic_transport_bus_white_small; break;
        }
        final Drawable icon = ContextCompat.getDrawable(activity, transportIconId);
        transportIcon.setImageDrawable(icon);
        transportIcon.setVisibility(View.VISIBLE);
    }
}
