/*
 * An LRU map with a bounded size, built on LinkedHashMap's access order and its eldest-entry hook.
 */
package cache;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Positions of the recent nearby-stop queries, keyed by query URL. Access ordered, so a reused URL
 * counts as recent; the least recently used beyond MAX_ENTRIES is dropped.
 */
public final class CoordinateCache extends LinkedHashMap<String, LatLng>
{
    public static final int MAX_ENTRIES = 50;

    public CoordinateCache()
    {
        // The true argument orders entries by access instead of insertion, so a get also makes an
        // entry recent.
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, LatLng> eldest)
    {
        // This runs after every put. The 51st distinct URL pushes the size to 51, and the least
        // recently used entry is dropped, which brings it back to 50.
        return size() > MAX_ENTRIES;
    }
}
