// Stand-in for RecyclerView.LayoutParams as read by the OrientationHelper and LayoutState copies in
// app.layout.AxisHelper and ChildCursor: the decoration insets and the child's holder are fields.
package app.layout;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public class ItemLayoutParams extends RecyclerView.LayoutParams
{
    /**
     * Nothing here fills these; RecyclerView itself fills a real LayoutParams' decoration insets
     * and view holder.
     */
    public final Rect decorInsets = new Rect();
    public ChildHolder holder;

    public ItemLayoutParams(int width, int height)
    {
        super(width, height);
    }
}
