/*
 * Produces one suggestion Query per call from the public text and stopsOnly fields, which the
 * caller must set before calling build. build reads the preferred suggestion API from the global
 * preferences on every call.
 */
package search;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.service.Query;

/**
 * Builds the stop-suggestion query for the typed text. The preferred suggestion API picks the
 * service: "SL" the sl.se typeahead, anything else (default "TL") the SL journey planner typeahead;
 * a retry asks the other one. The query carries the stops-only flag in flagged and the typed text in
 * originLabel.
 */
public final class SearchQueryBuilder
{
    public String text;
    public boolean stopsOnly;

    public final Query build(FragmentActivity activity, boolean retry)
    {
        String suggestionApi = null;
        // Any failure while reading the preference leaves suggestionApi null, and the test below
        // treats null like any value other than "SL".
        try
        {
            SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.global_preferences), Context.MODE_PRIVATE);
            suggestionApi = preferences.getString(activity.getString(R.string.preferred_suggestion_api), "TL");
        }
        catch (Exception ignored)
        {
        }
        Uri.Builder builder;
        // The inequality flips the choice on a retry. Preference "SL" with retry false, or any
        // other value with retry true, picks the path-style endpoint. The other two cases pick the
        // query-parameter endpoint.
        if ("SL".equals(suggestionApi) != retry)
        {
            builder = Uri.parse("https://sl.se/api/TypeAhead/Find").buildUpon();
            // The text and the flag go in as path segments, which appendPath encodes.
            builder.appendPath(text);
            builder.appendPath(Boolean.toString(stopsOnly));
        }
        else
        {
            builder = Uri.parse("https://journeyplanner.integration.sl.se/v1/typeahead.json").buildUpon();
            builder.appendQueryParameter("key", "YOUR_API_KEY");
            builder.appendQueryParameter("searchstring", text);
            builder.appendQueryParameter("stationsonly", Boolean.toString(stopsOnly));
            builder.appendQueryParameter("maxresults", "25");
        }
        Query query = new Query(builder.toString());
        query.flagged = stopsOnly;
        query.originLabel = text;
        return query;
    }
}
