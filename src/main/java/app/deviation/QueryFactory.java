/*
 * Reads the preferred deviation API from the global preferences. It builds a Query for SL_URL when
 * the value is exactly "SL", and for TRAFIKLAB_URL otherwise.
 */
package app.deviation;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.service.Query;

/**
 * Builds the deviation download query for the preferred deviation API: "SL" reads the traffic
 * situation of sl.se, anything else (default "TL") the Trafiklab deviations service.
 */
public final class QueryFactory
{
    public static final String SL_URL = "https://sl.se/api/sv/TrafficSituation/GetAllCurrentTrafficSituations";
    public static final String TRAFIKLAB_URL = "https://api.sl.se/api2/deviations.json?key=YOUR_TRAFIKLAB_DEVIATIONS_KEY";

    public final Query createQuery(Context context)
    {
        String deviationApi = null;
        // Any failure while reading the preferences leaves deviationApi null; the null-safe equals
        // below then picks TRAFIKLAB_URL.
        try
        {
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.global_preferences), Context.MODE_PRIVATE);
            deviationApi = preferences.getString(context.getString(R.string.preferred_deviation_api), "TL");
        }
        catch (Exception ignored)
        {
        }
        return new Query("SL".equals(deviationApi) ? SL_URL : TRAFIKLAB_URL);
    }
}
