/*
 * Static checks of the fine location permission for the map and search screens; coarse location
 * alone is never considered.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The location permission checks of the map and search screens.
 */
public final class PermissionHelper {

    public static boolean shouldShowPermissionRationale(Activity activity) {
        // False both before the first request and after the user has chosen not to be asked again,
        // so this alone cannot tell those two cases apart.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isLocationPermissionGranted(Context context) {
        // Reflects the current grant, which the user may revoke between calls.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
