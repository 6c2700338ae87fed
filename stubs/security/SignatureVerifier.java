// Stand-in for Play services' GoogleSignatureVerifier under the names the UidVerifier code copied into
// app.util.CommonUtils.isGooglePlayServicesUid uses (getInstance, context, hasGoogleSignature).
package security;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleSignatureVerifier;

public final class SignatureVerifier {
    private static SignatureVerifier instance;
    public final Context context;

    private SignatureVerifier(Context context) {
        this.context = context;
    }

    public static synchronized SignatureVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new SignatureVerifier(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static boolean hasGoogleSignature(PackageInfo packageInfo, boolean allowTestKeys) {
        return GoogleSignatureVerifier.zzb(packageInfo, allowTestKeys);
    }
}
