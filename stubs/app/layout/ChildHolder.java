// Stand-in for RecyclerView.ViewHolder as read by the LayoutState copy in app.layout.ChildCursor:
// the item view, its adapter position and whether it is removed.
package app.layout;

import android.view.View;

public class ChildHolder
{
    public final View itemView;
    /**
     * Plain fields here that the caller sets; on a real ViewHolder, RecyclerView keeps the
     * position and the removed state itself.
     */
    public int position;
    public boolean removed;

    public ChildHolder(View itemView)
    {
        this.itemView = itemView;
    }

    public boolean isRemoved()
    {
        return removed;
    }

    public int getPosition()
    {
        return position;
    }
}
