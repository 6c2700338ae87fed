/*
 * Routes a long press on a bookmark row to the owning fragment's options dialog. The kind value
 * picks both the fragment type and the bookmark type that the row item is cast to.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int kind;
    public final BaseFragment owner;

    public BookmarkLongClickListener(BaseFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        PageFavoriteFragment fragment;
        FavoriteJourneyFragment fragment2;
        // Kind 0 expects a PageFavoriteFragment owner and DepartureBookmark items. Every other
        // kind expects a FavoriteJourneyFragment and JourneyBookmark items, and a mismatch throws
        // ClassCastException. Returning true consumes the long press.
        switch (this.kind)
        {
            case 0:
                fragment = (PageFavoriteFragment) owner;
                fragment.showBookmarkOptions((DepartureBookmark) parent.getItemAtPosition(position));
                return true;
            default:
                fragment2 = (FavoriteJourneyFragment) owner;
                fragment2.showBookmarkOptions((JourneyBookmark) parent.getItemAtPosition(position));
                return true;
        }
    }
}
