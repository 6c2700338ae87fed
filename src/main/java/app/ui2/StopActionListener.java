/*
 * Actions a host performs for stops and bookmarks: closing, query text changes, deletion,
 * favoriting, showing on a map, station-map requests and street view.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.Stop;

public interface StopActionListener {
    void onClose();

    void onQueryChanged(String query);

    void onStopDelete(Stop stop);

    void onBookmarkClicked(DepartureBookmark bookmark);

    void onStopFavorite(Stop stop);

    void onStopMap(Stop stop);

    void onStopMapRequested(Stop stop);

    void onStopStreetView(Stop stop);
}
