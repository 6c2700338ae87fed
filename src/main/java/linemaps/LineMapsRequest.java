/*
 * Volley request that downloads the line maps list from the URL held in the Query's text and
 * parses it on Volley's worker with Gson's streaming reader. On success it delivers an
 * SlLineMapsResult to the listener; on failure it passes the request id of source and an error
 * message.
 */
package linemaps;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.stream.JsonReader;
import com.jaldarel.stockholmcommute.LineMap;
import com.jaldarel.stockholmcommute.LineMapsResultListener;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.sllinemaps.SlLineMapsResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.layout.AxisHelper;

/**
 * Loads a list of downloadable line maps, {"lineMaps": [{"name": s, "url": s}]}, into an
 * SlLineMapsResult of LineMap(name, url) entries.
 */
public final class LineMapsRequest extends Request
{
    public final AxisHelper source;
    public final LineMapsResultListener listener;

    public LineMapsRequest(AxisHelper source, Query query, LineMapsResultListener listener)
    {
        // No error listener is passed, because deliverError is overridden and never consults one.
        super(Method.GET, query.queryText, null);
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void deliverError(VolleyError error)
    {
        if (listener != null)
        {
            // A null error gives an empty message, and the request id lets the listener tell which
            // request failed.
            listener.onError(source.requestId, error != null ? error.getMessage() : "");
        }
    }

    @Override
    public void deliverResponse(Object response)
    {
        if (listener != null)
        {
            // The cast holds because parseNetworkResponse returns only results of this type.
            listener.onLineMapsLoaded((SlLineMapsResult) response);
        }
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response)
    {
        SlLineMapsResult result = new SlLineMapsResult();
        try
        {
            // The charset comes from the Content-Type header, with Volley's default when the
            // header names none.
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers)));
            reader.beginObject();
            while (reader.hasNext())
            {
                // Members other than "lineMaps" are skipped whole; if "lineMaps" appears twice,
                // both lists are appended.
                if (!"lineMaps".equals(reader.nextName()))
                {
                    reader.skipValue();
                    continue;
                }
                reader.beginArray();
                while (reader.hasNext())
                {
                    // Reset for every entry, so a missing member leaves null in the LineMap rather
                    // than the previous entry's value.
                    String name = null;
                    String url = null;
                    reader.beginObject();
                    while (reader.hasNext())
                    {
                        String member = reader.nextName();
                        if ("name".equals(member))
                        {
                            name = reader.nextString();
                        }
                        else if ("url".equals(member))
                        {
                            url = reader.nextString();
                        }
                        else
                        {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    // Entries are added in response order, even when name or url is absent.
                    result.lineMaps.add(new LineMap(name, url));
                }
                reader.endArray();
            }
            reader.endObject();
        }
        catch (IOException | IllegalStateException e)
        {
            // Malformed JSON (an IOException) and a wrong token type (IllegalStateException from
            // Gson) both become a ParseError, which is then delivered through deliverError.
            return Response.error(new ParseError(e));
        }
        // Cache headers are kept so that Volley can cache the response.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }
}
