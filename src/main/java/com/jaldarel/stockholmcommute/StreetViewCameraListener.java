package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.p_2;

import com.google.android.gms.internal.ads.w71;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import i5.d_2;

public final class StreetViewCameraListener implements g5.b_2 {

    public final StreetViewFragment fragment;

    public StreetViewCameraListener(StreetViewFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public final void a(d_2 panorama) {
        // Ignored until streetViewPanorama is set. mCoordinate then holds the last value passed
        // on.
        if (fragment.streetViewPanorama != null) {
            fragment.mCoordinate = panorama.a();
            fragment.streetViewPanorama.o(fragment.mCoordinate);
        }
    }

    @Override
    public final void c(d_2 marker) {

    }

    @Override
    public final void b() {

    }

    public final void updateHeadingIcon(StreetViewPanoramaCamera camera) {

        if (fragment.marker != null) {
            fragment.mHeading = camera.u;
            float heading = fragment.mHeading;

            // Sixteen 22.5-degree sectors centred on multiples of 22.5. For example, a heading of
            // 100 falls below 101.25 and picks pegman_4. Headings of 348.75 or more, and negative
            // ones, keep pegman_0, wrapping around to north.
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

            // pendingFlags holds the last icon sent, so the remote call is made only when the
            // sector changes.
            if (resid != fragment.pendingFlags) {
                d_2 marker = fragment.marker;
                i5.b_2 icon = w71.p(resid);
                e5.c_2 markerDelegate = marker.a;
                // Sends the new icon to the marker's remote delegate
                try {
                    w4.b_2 iconWrapper = icon.a;
                    a5.a_2 proxy = (e5.a_2) markerDelegate;
                    Parcel data = proxy.G1();
                    e5.l_2.d(data, iconWrapper);
                    proxy.J1(data, 18);
                } catch (RemoteException e) {
                    // The checked RemoteException is rethrown wrapped in p_2 with code 8.
                    throw new p_2(8, e);
                }

                fragment.pendingFlags = resid;
            }
        }
    }
}
