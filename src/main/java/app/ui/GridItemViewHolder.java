/*
 * Holds a grid row's title and subtitle views, icon and GridView for reuse.
 */
package app.ui;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public final class GridItemViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public GridView gridView;
}
