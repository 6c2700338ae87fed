// Stand-in for com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback (Google Maps Android API,
// play-services-maps): the real client needs the renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
