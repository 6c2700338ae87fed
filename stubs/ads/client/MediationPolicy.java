// Stand-in for com.google.android.gms.dynamite.DynamiteModule.VersionPolicy (Play services), under the name
// and shape that ads/client uses: R8 merged its SelectionResult into MediationState and its IVersions is
// VersionProbe, so the served interface (selectModule(Context, String, IVersions)) does not fit that code.
package ads.client;

import android.content.Context;

public interface MediationPolicy {
    MediationState resolve(Context context, String engagementName, VersionProbe probe);
}
