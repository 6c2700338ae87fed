/*
 * Holds a stop's label, coordinates and tablet flag, and build turns them into a Street View image
 * URL wrapped in a Query. The static create method is a plain alias of the constructor.
 */
package streetview;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.jaldarel.stockholmcommute.service.Query;

/**
 * Builds the Street View image query of a stop for AxisHelper kind 7. The query carries the label
 * in displayName and the position as decimal text in originLabel (latitude) and viaLabel
 * (longitude), where ApiRequest reads them back. A tablet gets a larger image.
 */
public final class StreetViewQueryBuilder
{
    public final String label;
    public final LatLng position;
    public final boolean tablet;

    public StreetViewQueryBuilder(String label, LatLng position, boolean tablet)
    {
        this.label = label;
        this.position = position;
        this.tablet = tablet;
    }

    public static StreetViewQueryBuilder create(String label, LatLng position, boolean tablet)
    {
        return new StreetViewQueryBuilder(label, position, tablet);
    }

    public final Query build()
    {
        String latitude = Double.toString(position.latitude);
        String longitude = Double.toString(position.longitude);
        Uri.Builder builder = Uri.parse("https://maps.googleapis.com/maps/api/streetview").buildUpon();
        // Both sizes keep a 2:1 width-to-height ratio, and only the pixel count changes.
        builder.appendQueryParameter("size", tablet ? "640x320" : "480x240");
        // Double.toString gives the coordinates as decimal text: 59.3195 and 18.0722 become
        // location=59.3195,18.0722. The same two strings are stored in the labels below.
        builder.appendQueryParameter("location", latitude + "," + longitude);
        builder.appendQueryParameter("key", "YOUR_MAPS_API_KEY");
        Query query = new Query(builder.toString(), label);
        query.originLabel = latitude;
        query.viaLabel = longitude;
        return query;
    }
}
