// Stand-in for com.google.android.gms.maps.model.StreetViewPanoramaLocation (Google Maps Android API,
// play-services-maps): the real client needs the renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * Lacks the public class's links to neighbouring panoramas.
 */
public class StreetViewPanoramaLocation {
    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(LatLng position, String panoId) {
        this.position = position;
        this.panoId = panoId;
    }
}
