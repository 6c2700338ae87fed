package app.ui2;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.Stop;

/**
 * Host callbacks for stop-list actions. onStopMap and onStopMapRequested are separate entries, so
 * implementers handle both.
 */
public interface StopListener {
    void onClose();
    void onQueryChanged(String query);
    void onStopFavorite(Stop stop);
    void onStopDelete(Stop stop);
    void onStopMapRequested(Stop stop);
    void onBookmarkClicked(DepartureBookmark bookmark);
    void onStopMap(Stop stop);
    void onStopStreetView(Stop stop);
}
