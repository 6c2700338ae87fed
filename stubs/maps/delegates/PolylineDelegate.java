// Stand-in for the Google Maps SDK's internal AIDL interface IPolylineDelegate (play-services-maps, not served by any
// registry reached here), which the merged Maps IPC classes in maps/delegates implement.
package maps.delegates;

import android.os.IInterface;

/**
 * Empty; the SDK interface declares remote calls.
 */
public interface PolylineDelegate extends IInterface {
}
