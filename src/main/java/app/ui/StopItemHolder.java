/*
 * Holds a stop row's views: title, subtitle and distance text, an icon, a badge and a more button.
 */
package app.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class StopItemHolder {

    public TextView titleView;
    public TextView subtitleView;
    public TextView distanceView;

    public ImageView icon;
    public ImageView badgeView;
    public ImageButton moreButton;

}
