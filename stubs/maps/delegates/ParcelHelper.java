// Stand-in for the Google Maps SDK's internal parcel helper (play-services-maps, not served by any registry
// reached here): consume(Parcel) is its end-of-data check after reading a transaction's arguments.
package maps.delegates;

import android.os.Parcel;

public final class ParcelHelper {
    private ParcelHelper() {
    }

    /**
     * Empty: leftover data is never reported, unlike the SDK's check.
     */
    public static void consume(Parcel data) {
    }
}
