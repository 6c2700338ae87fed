// Stand-in for RecyclerView.Recycler as used by the LayoutState copy in app.layout.ChildCursor.
package app.layout;

import android.view.View;

public interface ViewRecycler
{
    View getViewForPosition(int position);
}
