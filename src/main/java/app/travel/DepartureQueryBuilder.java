/*
 * Builds the URL Query for real-time departures at one site, using one of two services chosen from
 * a stored preference. siteId and stopFilter must be set before a build call, since both are read
 * into the query, and setSiteId shortens long ids first.
 */
package app.travel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.service.Query;

public final class DepartureQueryBuilder
{
   private static final String TRAFIKLAB_URI = "https://api.sl.se/";

   private static final String TRAFIKLAB_ENDPOINT = "api2/realtimedeparturesV4.json";

   private static final String TRAFIKLAB_KEY = "YOUR_TRAFIKLAB_API_KEY";

   private static final String STOCKHOLM_COMMUTE_URI = "https://sl.se";

   private static final String STOCKHOLM_COMMUTE_ENDPOINT = "api/RealTime/GetDepartures/";

   public String siteId;

   public String stopFilter;

   /**
    * A missing preference yields TL, and any failure while reading preferences leaves the value
    * null.
    */
   public Query selectQuery(FragmentActivity activity, boolean isDepartureList)
   {
      String depApi = null;
      try {
         SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.global_preferences), Context.MODE_PRIVATE);
         depApi = prefs.getString(activity.getString(R.string.preferred_departure_api), "TL");
      }
      catch (Exception ignored) {
      }

      // Outside the departure list, SL selects the sl.se path query, and every other value,
      // including null, selects the key-based query.
      if (!isDepartureList) {
        return "SL".equals(depApi) ? buildSlQuery() :
              "TL".equals(depApi) ? buildTlQuery() :
              buildTlQuery();
      }
      else {
        return !"SL".equals(depApi) ? buildSlQuery() :
              !"TL".equals(depApi) ? buildTlQuery() :
              buildTlQuery();
      }
   }

   public Query buildSlQuery()
   {
      final Uri.Builder builder = CommonUtils.appendUriPath(STOCKHOLM_COMMUTE_URI, STOCKHOLM_COMMUTE_ENDPOINT);
      // The site id becomes the last path segment, so the URL ends in GetDepartures/ followed by
      // the id.
      builder.appendPath(siteId);

      final Query query = new Query(builder.toString());
      query.displayName = siteId;
      query.originLabel = stopFilter;

      return query;
   }

   public Query buildTlQuery()
   {
      final Uri.Builder builder = CommonUtils.appendUriPath(TRAFIKLAB_URI, TRAFIKLAB_ENDPOINT);
      // The key, the site id and a timewindow of 60 are sent as query parameters rather than path
      // segments.
      builder.appendQueryParameter("key", TRAFIKLAB_KEY)
            .appendQueryParameter("siteid", siteId)
            .appendQueryParameter("timewindow", "60");

      return new Query(builder.toString(), siteId);
   }

   public void setSiteId(String siteId)
   {
      // Only the last four characters of a longer site id are kept
      final int siteIdLength = siteId != null ? siteId.length() : 0;
      // Example: 9001234 has length 7, so substring(3) keeps 1234. A null id stays null because
      // its length counts as 0.
      this.siteId = (siteIdLength > 4) ? siteId.substring(siteIdLength - 4) : siteId;
   }
}
