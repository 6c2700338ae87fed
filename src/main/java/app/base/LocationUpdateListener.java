/*
 * The callback through which LocationProvider forwards each new platform location fix.
 */
package app.base;

import android.location.Location;

/**
 * Receives the location fixes of a LocationProvider.
 */
public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
