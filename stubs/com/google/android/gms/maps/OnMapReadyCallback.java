// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps Android API, play-services-maps):
// the real client needs the map renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
