/*
 * Wraps the platform LocationManager for one activity. startUpdates registers one shared listener
 * on every enabled non-passive provider and raises the running flags; that listener forwards each
 * fix to the listener field if one is set. getLastLocation returns a fix without starting updates
 * by picking the newest cached one. Both need fine-location permission; without it they do nothing
 * or return null.
 */
package app.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.base.LocationUpdateListener;

/**
 * Location fixes from the platform LocationManager. Fixes go to listener while updates run;
 * callers stop them with locationManager.removeUpdates(locationListener).
 */
public class LocationProvider {
    public final Activity activity;
    public final LocationManager locationManager;
    /**
     * Read on each fix, so it can be set or swapped while updates run; when it is null, fixes are
     * dropped.
     */
    public LocationUpdateListener listener;
    public boolean updatesEnabled;
    // The same flag under the names the departure search (active) and the map (enabled) read.
    public boolean active;
    public boolean enabled;
    /**
     * Set by startUpdates to whether the GPS provider was enabled at that moment.
     */
    public boolean highAccuracy;

    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null)
                listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // The same platform listener under the name the map screen uses.
    public final LocationListener updateListener = locationListener;

    public LocationProvider(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static, so it works without an instance or permission. A missing service counts as disabled,
     * and either GPS or network being on is enough.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True while updates run.
     */
    public boolean isConnected() {
        return updatesEnabled;
    }

    /**
     * The newest last known fix of the enabled providers, or null.
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        if (locationManager == null || !hasPermission())
            return null;

        Location best = null;
        // getProviders(true) lists only enabled providers, and the fix with the newest time wins.
        // With a network fix at time 100 and a GPS fix at 90, the network fix is returned. A
        // provider with no cached fix is skipped.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }

    @SuppressLint("MissingPermission")
    public void startUpdates(long interval) {
        if (locationManager == null || !hasPermission())
            return;

        highAccuracy = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider is skipped because it only relays fixes that other requests
            // produce. Each provider reports at the given interval with no minimum distance.
            // Callbacks arrive on the activity's main looper, so listeners may touch views.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
                locationManager.requestLocationUpdates(provider, interval, 0, locationListener, activity.getMainLooper());
        }
        // The flags are raised only after registering. Without permission or a service, the early
        // return leaves them as they were.
        updatesEnabled = true;
        active = true;
        enabled = true;
    }

    public void start(long interval) {
        startUpdates(interval);
    }
}
