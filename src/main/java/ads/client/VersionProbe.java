/*
 * Supplies a local and a remote version number for a named engagement.
 */
package ads.client;

import android.content.Context;

public interface VersionProbe
{
   int getLocalVersion(Context context, String engagementName);

   int getRemoteVersion(Context context, String engagementName, boolean cacheOnly);
}
