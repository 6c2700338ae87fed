/*
 * Holds the bookmark lists together with a set of their keys, built once in the constructor.
 * Departure bookmarks are keyed by stopKey and journey bookmarks by the store's bookmark key.
 * isBookmarked reads only that set, so later changes to the lists do not affect it.
 */
package app.db;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.Stop;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The bookmarks TravelHistoryStore keeps in memory, with the key of each, so adapters can ask
 * whether a stop is a favourite.
 */
public final class BookmarkCache {
    public final List departureBookmarks;
    public final List journeyBookmarks;
    public final Set keys = new HashSet();

    public BookmarkCache(List departureBookmarks, List journeyBookmarks) {
        this.departureBookmarks = departureBookmarks;
        this.journeyBookmarks = journeyBookmarks;
        // Every element here must be a Stop, and every element of the next loop a JourneyBookmark,
        // or the cast throws.
        for (Object departureBookmark : departureBookmarks) {
            keys.add(stopKey((Stop) departureBookmark));
        }
        for (Object journeyBookmark : journeyBookmarks) {
            keys.add(TravelHistoryStore.buildBookmarkKey((JourneyBookmark) journeyBookmark));
        }
    }

    /**
     * The key of a stop is its site id: stopId for a bookmark, getName() for the other stops. A
     * stop without one (an address) is keyed by getId().
     */
    public static String stopKey(Stop stop) {
        String key = stop instanceof DepartureBookmark ? ((DepartureBookmark) stop).stopId : stop.getName();
        return key != null ? key : stop.getId();
    }

    // True when the stop is one of the departure bookmarks.
    public final boolean isBookmarked(Stop stop) {
        // A null stop answers false instead of failing inside stopKey.
        return stop != null && keys.contains(stopKey(stop));
    }
}
