/*
 * Declares the events a stop list reports to its host: eight abstract methods plus default methods
 * that only forward to one of them, so an implementer handles each action once. Each on-prefixed
 * default behaves exactly like its plain twin.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.Stop;

public interface StopListener {
    void onClose();
    void onQueryChanged(String query);
    void onStopFavorite(Stop stop);
    void onStopDelete(Stop stop);
    void onStopMapRequested(Stop stop);
    void onBookmarkClicked(DepartureBookmark bookmark);
    void onStopMap(Stop stop);
    void onStopStreetView(Stop stop);

    // The option handlers call these under the names of their entries.
    default void showLoading(String text) {
        onQueryChanged(text);
    }

    default void hideLoading() {
        onClose();
    }

    default void addBookmark(DepartureBookmark bookmark) {
        onBookmarkClicked(bookmark);
    }

    default void onFavoriteAdded(DepartureBookmark bookmark) {
        onBookmarkClicked(bookmark);
    }

    /**
     * The mapping does not follow the names: editFrom goes to onStopMap, editVia to
     * onStopFavorite, editTo to onStopMapRequested, and travelTo to onStopDelete. Overriding one
     * of those abstract methods therefore also changes the matching edit or travel entry.
     */
    default void editFrom(Stop stop) {
        onStopMap(stop);
    }

    default void onEditFrom(Stop stop) {
        onStopMap(stop);
    }

    default void editVia(Stop stop) {
        onStopFavorite(stop);
    }

    default void onEditVia(Stop stop) {
        onStopFavorite(stop);
    }

    default void editTo(Stop stop) {
        onStopMapRequested(stop);
    }

    default void onEditTo(Stop stop) {
        onStopMapRequested(stop);
    }

    default void travelTo(Stop stop) {
        onStopDelete(stop);
    }

    default void onTravelTo(Stop stop) {
        onStopDelete(stop);
    }
}
