/*
 * Holds the child views of one departure bookmark row, so a recycled row is rebound without
 * searching its view tree.
 */
package app.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class DepartureBookmarkHolder {
    public TextView nameText;
    public ImageView metroIcon;
    public ImageView busIcon;
    public ImageView trainIcon;
    public ImageView tramIcon;
    public ImageView ferryIcon;
    public ImageButton moreButton;
}
