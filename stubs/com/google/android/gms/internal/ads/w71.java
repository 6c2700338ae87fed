// Stand-in for an R8-merged Play services task helper class; the map screens (FindStopMapFragment,
// JourneyMapFragment, LineMapOverlayFragment, MapActivity, MapCallbacks, StreetViewCameraListener,
// StreetViewFragment) import it under this name and call none of its members.
package com.google.android.gms.internal.ads;

public final class w71 {
    private w71() {
    }
}
