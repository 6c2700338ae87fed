/*
 * Plain public slots for the child views of one departure row. Nothing here fills them, so each
 * one stays null until the code that builds the row assigns it.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row view cache, which DepartureAdapter.getView stores as the row tag.
 */
public final class DepartureItemHolder {
    public RelativeLayout timeLayout;
    public RelativeLayout deviationLayout;
    public TextView timeToDepartureText;
    public TextView timeTableTimeText;
    public TextView expectedTimeText;
    public TextView lineText;
    public ImageView transportImage;
    public TextView destinationText;
    public TextView deviationText;
    public TextView stopAreaText;
}
