/*
 * Turns each location fix into a nearby-stops query on a search fragment's loader. The fragment is
 * held as a plain Object and cast by type on every fix to reach either JourneySearchFragment's
 * nearbyQueryRunner or DepartureSearchFragment's nearbyLoader.
 */
package com.jaldarel.stockholmcommute;

import android.location.Location;

import app.base.LocationUpdateListener;
import app.layout.AxisHelper;

import com.jaldarel.stockholmcommute.service.Query;

import nearby.NearbyQueryBuilder;

/**
 * Location callback of the journey and departure search screens: each fix runs a nearby stops
 * query on the fragment's nearby loader, whose result shows the nearby departures button.
 */
public final class NearbyLocationListener implements LocationUpdateListener {
    public final Object fragment;

    public NearbyLocationListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any fragment that is not a JourneySearchFragment is cast to DepartureSearchFragment, so
        // another type would throw ClassCastException.
        AxisHelper loader = fragment instanceof JourneySearchFragment
                ? ((JourneySearchFragment) fragment).nearbyQueryRunner
                : ((DepartureSearchFragment) fragment).nearbyLoader;

        // Fixes are dropped while the loader field is still null or when there is no location.
        if (loader == null || location == null)
            return;

        // A new builder is made for every fix, so each query carries only the current coordinates.
        NearbyQueryBuilder queryBuilder = new NearbyQueryBuilder();
        queryBuilder.latitude = location.getLatitude();
        queryBuilder.longitude = location.getLongitude();
        Query query = queryBuilder.buildQuery();

        loader.execute(query);
    }
}
