// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (Google Maps Android API,
// play-services-maps): the real client needs the map renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * Only the provider is kept, not visibility, zIndex or transparency.
 */
public final class TileOverlayOptions {
    TileProvider tileProvider;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
