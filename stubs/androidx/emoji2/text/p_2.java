// Stand-in for Play services' PackageManagerWrapper (its context field, read as `s`), which the UidVerifier code
// copied into app.util.CommonUtils.isPackageAllowed uses under this name. Built by v4.PackageManagerWrappers.of.
package androidx.emoji2.text;

import android.content.Context;

public final class p_2 {
    public final Context s;

    public p_2(Context context) {
        s = context;
    }
}
