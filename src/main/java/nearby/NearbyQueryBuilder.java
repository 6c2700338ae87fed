/*
 * Builds the nearby-stops query for the point held in the public latitude and longitude fields,
 * which callers set before buildQuery runs. A static coordinate cache, shared by every builder,
 * maps each stored request URL to the point it was built for, so a later position close to a
 * cached one resolves to the same query text.
 */
package nearby;

import android.location.Location;
import android.net.Uri;

import com.jaldarel.stockholmcommute.service.Query;
import com.google.android.gms.maps.model.LatLng;

import app.util.CommonUtils;

import cache.CoordinateCache;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public final class NearbyQueryBuilder {
  public static final CoordinateCache locationCache;
  public double latitude = 0.0D;
  public double longitude = 0.0D;

  static {
    locationCache = new CoordinateCache();
  }

  public final Query buildQuery() {
    Uri.Builder urlBuilder = CommonUtils.appendUriPath("https://journeyplanner.integration.sl.se", "v1/nearbystopsv2.json");
    String latitudeText = Double.toString(this.latitude);
    String longitudeText = Double.toString(this.longitude);
    urlBuilder.appendQueryParameter("key", "YOUR_API_KEY");
    urlBuilder.appendQueryParameter("originCoordLat", latitudeText);
    urlBuilder.appendQueryParameter("originCoordLong", longitudeText);
    urlBuilder.appendQueryParameter("maxNo", "25");

    // Reuse the closest cached query within 250 m of this position.
    CoordinateCache cachedLocations = locationCache;
    double lat = this.latitude;
    double lng = this.longitude;
    String closestKey = null;
    // Starts at the 250 m limit and shrinks to each closer match, so the loop ends on the nearest
    // entry; a point exactly 250 m away is not reused because the test is strict.
    float leastDistance = 250.0F;
    float[] results = new float[1];
    Set entries = cachedLocations.entrySet();
    Set cachedEntries = entries;
    Iterator entryIterator = cachedEntries.iterator();

    while(entryIterator.hasNext()) {
      Entry entry = (Entry) entryIterator.next();
      LatLng value = (LatLng) entry.getValue();
      Location.distanceBetween(value.latitude, value.longitude, lat, lng, results);
      float distance = results[0];
      // Example: with cached points 180 m and 120 m away, both pass the limit and the 120 m key is
      // the one left chosen.
      if (distance < leastDistance) {
        String key = (String) entry.getKey();
        closestKey = key;
        leastDistance = distance;
      }
    }

    if (closestKey != null) {
      cachedLocations.get(closestKey);
    } else {
      // With no match, the freshly built URL becomes both the cache key and the query text, and
      // this point is stored for later lookups.
      closestKey = urlBuilder.toString();
      LatLng val = new LatLng(this.latitude, this.longitude);
      cachedLocations.put(closestKey, val);
    }

    return new Query(closestKey);
  }
}
