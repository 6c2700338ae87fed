// Stand-in for com.google.android.gms.maps.model.StreetViewPanoramaOrientation (Google Maps Android API,
// play-services-maps): the real client needs the renderer inside Google Play services, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * Unlike the public class, equals and hashCode are not overridden, so orientations compare by
 * identity.
 */
public class StreetViewPanoramaOrientation {
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaOrientation(float tilt, float bearing) {
        if (tilt < -90.0f || tilt > 90.0f) {
            throw new IllegalArgumentException("Tilt needs to be between -90 and 90 inclusive: " + tilt);
        }
        this.tilt = tilt + 0.0f;
        this.bearing = (((double) bearing) <= 0.0d ? (bearing % 360.0f) + 360.0f : bearing) % 360.0f;
    }

    public static final class Builder {
        public float bearing;
        public float tilt;

        public Builder() {
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public StreetViewPanoramaOrientation build() {
            return new StreetViewPanoramaOrientation(tilt, bearing);
        }
    }
}
