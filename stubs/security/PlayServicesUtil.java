// Stand-in for Play services' GooglePlayServicesUtilLight.honorsDebugCertificates, called under this name by the
// UidVerifier code copied into app.util.CommonUtils.isGooglePlayServicesUid.
package security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

public final class PlayServicesUtil {
    public static boolean honorsDebugCertificates(Context context) {
        return GooglePlayServicesUtilLight.honorsDebugCertificates(context);
    }
}
