package app.ui2;

import com.jaldarel.stockholmcommute.Stop;
import com.google.android.gms.maps.model.LatLng;

/**
 * onSearchClicked has an empty default body, so implementers need to override only the other five
 * methods.
 */
public interface NearbyStopCallbacks {
    void onClose();

    void onQueryChanged(String query);

    void onLocationPicked(LatLng location);

    void onSearchDismissed();

    void showStopOnMap(Stop stop);

    default void onSearchClicked() {
    }
}
