/*
 * Reports the loading state, then sends a deviation query through the shared request queue and
 * parses the reply with the parser its URL selects. Parsing runs on the queue's worker thread,
 * where each deviation is also saved and its active flag reset from the stored copy. The main
 * thread then passes the result or the error to callback. callback is read at delivery time, so
 * setting it to null stops delivery for a request already queued.
 */
package app.deviation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.db.TravelHistoryStore;
import app.layout.AxisHelperBase;
import parser.BaseParser;

/**
 * Downloads the traffic deviations of a QueryFactory query, stores them in TravelHistoryStore and
 * hands the result to the callback. The parser follows the URL: sl.se answers in the TrafficTypes
 * shape, the Trafiklab deviations service in the ResponseData shape and its raw-data service in the
 * WCF shape.
 */
public final class DeviationRequestFactory
{
    // The state reported through onStateChanged when a download starts
    public static final int STATE_LOADING = 7;

    public final Context context;
    public DeviationCallback callback;

    public DeviationRequestFactory(Context context)
    {
        this.context = context;
    }

    public final void execute(Query query)
    {
        // Makes sure the queue exists before the add below. onStateChanged runs before any network
        // work starts.
        AxisHelperBase.init(context);
        if (callback != null)
        {
            callback.onStateChanged(STATE_LOADING);
        }
        AxisHelperBase.queue.add(new DeviationRequest(this, query.queryText));
    }

    public static BaseParser parserFor(String url)
    {
        // The prefixes are tested in order. TRAFIKLAB_URL matches neither one, so it falls through
        // to ResponseDataDeviationParser, as does any other URL.
        if (url.startsWith("https://sl.se"))
        {
            return new TrafficTypeDeviationParser();
        }
        if (url.startsWith("https://api.sl.se/api2/deviationsrawdata"))
        {
            return new WcfDeviationParser();
        }
        return new ResponseDataDeviationParser();
    }

    public static final class DeviationRequest extends Request
    {
        public final DeviationRequestFactory factory;

        public DeviationRequest(DeviationRequestFactory factory, String url)
        {
            // No error listener is passed here; errors reach the callback through deliverError
            // instead.
            super(Method.GET, url, null);
            this.factory = factory;
        }

        @Override
        public Response parseNetworkResponse(NetworkResponse response)
        {
            try
            {
                InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers));
                // The parser is registered as the type adapter for DeviationResult, so Gson hands
                // it the whole reply.
                DeviationResult result = (DeviationResult) new GsonBuilder().registerTypeAdapter(DeviationResult.class, parserFor(getUrl())).create()
                        .fromJson(reader, DeviationResult.class);
                TravelHistoryStore store = TravelHistoryStore.instance;
                if (store != null)
                {
                    // Every deviation is saved first, so the reload below includes the new ones.
                    // If the store has not been created yet, both steps are skipped and the flags
                    // stay as parsed.
                    for (Object deviation : result.deviations)
                    {
                        store.saveDeviation((Deviation) deviation);
                    }
                    // A deviation read before keeps its read flag in the store; the result carries it too.
                    ArrayList stored = store.loadDeviations();
                    for (Object deviation : result.deviations)
                    {
                        // indexOf matches by Deviation's equals. A deviation with no stored match
                        // gets active false; one that matches a stored copy takes that copy's
                        // flag.
                        int index = stored.indexOf(deviation);
                        ((Deviation) deviation).active = index >= 0 && ((Deviation) stored.get(index)).active;
                    }
                }
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }
            catch (UnsupportedEncodingException | JsonParseException e)
            {
                // Only encoding and JSON errors become a ParseError here; other exceptions are
                // left to the queue.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        public void deliverResponse(Object response)
        {
            if (factory.callback != null)
            {
                factory.callback.onDeviationsLoaded((DeviationResult) response);
            }
        }

        @Override
        public void deliverError(VolleyError error)
        {
            if (factory.callback != null)
            {
                // The error carries STATE_LOADING as its code, and an empty message when there is
                // no error object; the message of a real error may still be null.
                factory.callback.onLoadError(STATE_LOADING, error != null ? error.getMessage() : "");
            }
        }
    }
}
