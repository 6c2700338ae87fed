// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API, play-services-maps):
// the real one wraps an object of the map renderer inside Google Play services, which no machine here has.
// This one computes the new camera position from the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
