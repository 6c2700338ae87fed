// Stand-in for RecyclerView.LayoutManager as read by the OrientationHelper copy in
// app.layout.AxisHelper: the manager's size and start edges are fields there.
package app.layout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ListLayoutManager extends RecyclerView.LayoutManager
{
    /**
     * Plain fields that stay 0 unless set; a real LayoutManager reads its size and edges from its
     * RecyclerView.
     */
    public int width;
    public int height;
    public int left;
    public int top;
}
