// Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Maps Android API, play-services-maps):
// the real client needs the map renderer inside Google Play services, which no machine here has.
// This overlay lives in the memory of its GoogleMap stand-in; nothing draws its tiles.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Lacks the public class's clearTileCache and visibility setters.
 */
public final class TileOverlay {
    private final GoogleMap map;
    /** Stand-in only: the provider the overlay's tiles would come from. */
    public final TileProvider tileProvider;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        tileProvider = options.tileProvider;
    }

    public void remove() {
        map.tileOverlays.remove(this);
    }
}
