/*
 * Links a map marker to a Street View panorama in StreetViewFragment. Dropping the marker moves
 * the panorama to the marker's position. Each panorama camera change stores the bearing and swaps
 * the marker icon for one of sixteen pegman drawables chosen by that bearing. The fragment's
 * pendingFlags holds the drawable id set last, so the icon is rebuilt only when the chosen
 * drawable changes.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.RemoteException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewCameraListener implements GoogleMap.OnMarkerDragListener, StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener {

    public final StreetViewFragment fragment;

    public StreetViewCameraListener(StreetViewFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public final void onMarkerDragEnd(Marker panorama) {
        // Ignored until the panorama exists. The marker position is stored in mCoordinate before
        // it is applied.
        if (fragment.streetViewPanorama != null) {
            fragment.mCoordinate = panorama.getPosition();
            fragment.streetViewPanorama.setPosition(fragment.mCoordinate);
        }
    }

    @Override
    public final void onMarkerDrag(Marker marker) {

    }

    @Override
    public final void onMarkerDragStart(Marker marker) {

    }

    @Override
    public final void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera) {
        updateHeadingIcon(camera);
    }

    public final void updateHeadingIcon(StreetViewPanoramaCamera camera) {

        // Without a marker nothing is stored, not even the heading.
        if (fragment.marker != null) {
            fragment.mHeading = camera.bearing;
            float heading = fragment.mHeading;

            // Each drawable covers a 22.5-degree sector centred on a multiple of 22.5, so 100
            // degrees falls below 101.25 and gets pegman_4. Bearings of 348.75 and above match no
            // branch and keep this default, so 350 shares pegman_0 with 5.
            int resid = R.drawable.pegman_0;

            if (heading < 11.25f) {
                resid = R.drawable.pegman_0;
            }
            else if (heading < 33.75f) {
                resid = R.drawable.pegman_1;
            }
            else if (heading < 56.25f) {
                resid = R.drawable.pegman_2;
            }
            else if (heading < 78.75f) {
                resid = R.drawable.pegman_3;
            }
            else if (heading < 101.25f) {
                resid = R.drawable.pegman_4;
            }
            else if (heading < 123.75f) {
                resid = R.drawable.pegman_5;
            }
            else if (heading < 146.25f) {
                resid = R.drawable.pegman_6;
            }
            else if (heading < 168.75f) {
                resid = R.drawable.pegman_7;
            }
            else if (heading < 191.25f) {
                resid = R.drawable.pegman_8;
            }
            else if (heading < 213.75f) {
                resid = R.drawable.pegman_9;
            }
            else if (heading < 236.25f) {
                resid = R.drawable.pegman_10;
            }
            else if (heading < 258.75f) {
                resid = R.drawable.pegman_11;
            }
            else if (heading < 281.25f) {
                resid = R.drawable.pegman_12;
            }
            else if (heading < 303.75f) {
                resid = R.drawable.pegman_13;
            }
            else if (heading < 326.25f) {
                resid = R.drawable.pegman_14;
            }
            else if (heading < 348.75f) {
                resid = R.drawable.pegman_15;
            }

            // Skips rebuilding the BitmapDescriptor while the bearing stays in one sector, such as
            // moving from 100 to 95 degrees.
            if (resid != fragment.pendingFlags) {
                Marker marker = fragment.marker;
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resid);
                // Sends the new icon to the marker's remote delegate
                marker.setIcon(icon);

                // Updated only after the icon is set, so it matches the icon on the marker.
                fragment.pendingFlags = resid;
            }
        }
    }
}
