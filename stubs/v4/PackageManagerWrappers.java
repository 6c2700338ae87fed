// Stand-in for Play services' Wrappers.packageManager(Context), called under this name by the UidVerifier code
// copied into app.util.CommonUtils.isPackageAllowed.
package v4;

import android.content.Context;

import androidx.emoji2.text.p_2;

public final class PackageManagerWrappers {
    /**
     * Builds a new wrapper on every call, whereas Play services caches one.
     */
    public static p_2 of(Context context) {
        return new p_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
