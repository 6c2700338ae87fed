/*
 * Volley GET request that fetches nearby stops for a prepared Query, decodes the body into a
 * NearbyResult and passes it, or an error, to the NearbyCallback. The constructor sets up a Gson
 * instance with a custom deserializer for NearbyResult; parseNetworkResponse uses it to build the
 * result and its cache entry, and the deliver methods forward the outcome, with errors tagged by
 * the helper's request id.
 */
package nearby;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.layout.AxisHelper;

import parsing.ResultDeserializer;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.ParseError;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import com.android.volley.toolbox.HttpHeaderParser;

public final class NearbyRequest extends Request {
  public final AxisHelper helper;
  public final Gson parser;
  public final NearbyCallback callback;

  public NearbyRequest(AxisHelper helper, Query query, NearbyCallback callback) {
    super(Method.GET, query.queryText, null);

    // Registered only for NearbyResult, so any other type parsed by this Gson falls back to
    // default handling.
    ResultDeserializer listener = new ResultDeserializer(1);
    this.helper = helper;
    this.callback = callback;

    GsonBuilder parserBuilder = new GsonBuilder();
    parserBuilder.registerTypeAdapter(NearbyResult.class, listener);
    this.parser = parserBuilder.create();
  }

  @Override
  public void deliverError(VolleyError error) {
    // A null error yields an empty message; with no callback set, the error goes nowhere.
    String errorMessage = error != null ? error.getMessage() : "";
    if (callback != null) callback.onError(helper.requestId, errorMessage);
  }

  @Override
  public void deliverResponse(Object o) {
    NearbyResult result = (NearbyResult) o;
    if (callback != null) callback.onNearbyResult(result);
  }

  // Drops the session parameter from the URL.
  @Override
  public String getUrl() {
    // replaceFirst removes only the first match, and only when an ampersand follows:
    // a?session=ab1&x=2 becomes a?x=2, but a trailing session=ab1 stays.
    return super.getUrl() != null ? super.getUrl().replaceFirst("session=\\w+&", "") : super.getUrl();
  }

  @Override
  public Response parseNetworkResponse(NetworkResponse response) {
    BufferedReader reader;
    try {
      Map headers = response.headers;
      String contentEncoding = (String) headers.get("Content-Encoding");
      byte[] body = response.data;
      // The lowercase check means GZIP or x-gzip also triggers decompression; otherwise the raw
      // bytes are read directly, in both cases with the charset taken from the response headers.
      if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
        InputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(body));
        reader = new BufferedReader(new InputStreamReader(gzipStream, HttpHeaderParser.parseCharset(headers)));
      } else {
        reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), HttpHeaderParser.parseCharset(headers)));
      }

      Object parsed = this.parser.fromJson(reader, NearbyResult.class);
      NearbyResult result = (NearbyResult) parsed;
      TimeUnit unit = TimeUnit.DAYS;
      // The cache bounds are 4 days (345,600,000 ms) and 6 days (518,400,000 ms); getTimedCacheEntry
      // decides how each is applied.
      Cache.Entry cacheEntry = DeviationPrefs.getTimedCacheEntry(response, unit.toMillis(4L), unit.toMillis(6L));
      return Response.success(result, cacheEntry);
    } catch (IOException | JsonParseException e) {
      ParseError parseError = new ParseError((Throwable) e);
      return Response.error(parseError);
    }
  }
}
