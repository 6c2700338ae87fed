/*
 * Holds the state of one layout fill pass and hands out the next child view. When scrapList is
 * set, nextView serves views only from that list and jumps position to the nearest remaining scrap
 * item. Otherwise it asks the recycler for the view at position and then steps position by
 * direction.
 */
package app.layout;

import android.view.View;

import java.util.List;

public final class ChildCursor
{
    public boolean isPreLayout;
    public boolean recycle = true;
    public int offset = 0;
    public int position;
    public int available;
    public int itemCount = 0;
    public int direction;
    public int extra;
    public int start;
    public int lastScrollDelta;
    public int scrollingOffset;
    /**
     * When this is non-null, nextView reads only from it and never from the recycler.
     */
    public List scrapList = null;


    // Points position at the closest non-removed scrap view in the layout direction, or -1 if none.
    public final void moveToNearestScrap(View view)
    {
        List adapterScrapList = scrapList;
        int scrapListSize = adapterScrapList.size();
        View nearbySibling = null;
        int nearbyDistance = Integer.MAX_VALUE;
        int i = 0;
        while (i < scrapListSize)
        {
            ChildHolder viewHolder = (ChildHolder)adapterScrapList.get(i);
            View scrapView = viewHolder.itemView;
            ItemLayoutParams rlp = (ItemLayoutParams)(scrapView).getLayoutParams();
            if (scrapView != view && !rlp.holder.isRemoved())
            {
                // Multiplying by direction makes items ahead in the fill direction non-negative
                // and items behind negative. For example, with position 5 and direction -1, a
                // scrap item at 3 gives a distance of 2.
                int distance = (rlp.holder.getPosition() - position) *
                        direction;
                if (distance >= 0 && distance < nearbyDistance)
                {
                    nearbySibling = scrapView;
                    nearbyDistance = distance;
                    // An exact match cannot be beaten, so the scan stops early.
                    if (distance == 0)
                    {
                        break;
                    }
                }
            }
            i++;
        }
        if (nearbySibling == null)
        {
            // A value of -1 tells the next nextView call that no scrap item is left to match.
            position = -1;
        }
        else
        {
            position = ((ItemLayoutParams)
                            (nearbySibling).getLayoutParams()).holder.getPosition();
        }
    }

    public final View nextView(ViewRecycler recycler)
    {
        List adapterScrapList = scrapList;
        if (adapterScrapList != null)
        {
            int scrapListSize = adapterScrapList.size();
            int i = 0;
            while (i < scrapListSize)
            {
                ChildHolder viewHolder =
                        (ChildHolder)adapterScrapList.get(i);
                View scrapView = viewHolder.itemView;
                ItemLayoutParams rlp = (ItemLayoutParams)
                        (scrapView).getLayoutParams();
                if (!rlp.holder.isRemoved() && position == rlp.holder.getPosition())
                {
                    // Passing the returned view excludes it, so position moves to the next scrap
                    // item rather than staying on this one.
                    moveToNearestScrap(scrapView);
                    return scrapView;
                }
                i++;
            }
            // Scrap mode returns null when no live scrap item sits at position.
            return null;
        }
        View view = recycler.getViewForPosition(position);
        // Position advances only after fetching, so the view returned matches the position that
        // was current on entry.
        position += direction;
        return view;
    }
}
