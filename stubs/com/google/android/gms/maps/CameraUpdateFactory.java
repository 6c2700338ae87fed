// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps Android API, play-services-maps):
// the real one asks the map renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** The size in pixels assumed for a map whose view has none (nothing lays it out here). */
    private static final int DEFAULT_SIZE = 1024;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * The real factory fits the bounds to the map view's actual size and throws
     * IllegalStateException when that view has not been laid out yet; this stub never throws here.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, DEFAULT_SIZE, DEFAULT_SIZE, padding);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate(current -> {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360.0d;
            }
            double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            double w = Math.max(1, width - 2 * padding);
            double h = Math.max(1, height - 2 * padding);
            double zoomX = lngSpan > 0 ? log2(w * 360.0d / (256.0d * lngSpan)) : 21.0d;
            double zoomY = latSpan > 0 ? log2(h * 2.0d * Math.PI / (256.0d * latSpan)) : 21.0d;
            float zoom = (float) Math.max(2.0d, Math.min(21.0d, Math.min(zoomX, zoomY)));
            return new CameraPosition(bounds.getCenter(), zoom, 0.0f, 0.0f);
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5d * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0d);
    }
}
