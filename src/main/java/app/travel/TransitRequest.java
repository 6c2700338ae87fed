/*
 * Volley GET request that fetches transit JSON, parses it with a Gson instance that carries a
 * TravelResponseParser, and passes the outcome to a listener. The constructor overload, taking
 * either a departure or a journey planner listener, fixes requestType. requestType then decides
 * the result class, the cache entry and the listener cast. parseNetworkResponse turns any decoding
 * or parse failure into a ParseError, which Volley routes to deliverError, and successes reach
 * deliverResponse.
 */
package app.travel;

import android.util.Log;

import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.journey.notify.JourneyPlannerListener;
import app.layout.AxisHelper;
import app.callback.Callback;
import app.request.RequestListener;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.GsonBuilder;

public abstract class TransitRequest extends Request
{
   // 0 for departure requests, 1 for journey planner requests
   public final int requestType;

   public final AxisHelper source;

   public final Callback listener;

   public final Gson parser;

   public TransitRequest(
         AxisHelper source,
         String url,
         TravelResponseParser parser,
         DepartureCallback listener
   )
   {
      // The error listener passed to Volley is null, because failures are reported through the
      // overridden deliverError instead.
      super(Method.GET, url, null);

      this.requestType = 0;
      this.source = source;
      this.listener = listener;

      final GsonBuilder objectMapper = new GsonBuilder();
      // Registering the parser for DepartureResult makes fromJson for that class go through it,
      // and the journey constructor does the same for JourneyPlannerResult.
      objectMapper.registerTypeAdapter(DepartureResult.class, parser);

      this.parser = objectMapper.create();
   }

   public TransitRequest(
         AxisHelper source,
         String url,
         TravelResponseParser parser,
         JourneyPlannerListener listener
   )
   {
      super(Method.GET, url, null);

      this.requestType = 1;
      this.source = source;
      this.listener = listener;

      final GsonBuilder objectMapper = new GsonBuilder();
      objectMapper.registerTypeAdapter(JourneyPlannerResult.class, parser);

      this.parser = objectMapper.create();
   }

   @Override
   public final void deliverError(VolleyError error)
   {
      // A null error yields an empty message, and both branches report it together with the
      // source's requestId.
      final String data = (error != null) ?
            error.getMessage() : "";

      switch (requestType) {
         case 0: {
            // The cast follows requestType, which the constructor set from the listener's declared
            // type, so the two always match.
            final DepartureCallback depListener = (DepartureCallback) listener;
            if (depListener != null) {
               depListener.onError(source.requestId, data);
            }
            return;
         }
         default: {
            final JourneyPlannerListener journeyListener = (JourneyPlannerListener) listener;
            if (journeyListener != null) {
               journeyListener.onError(source.requestId, data);
            }
            return;
         }
      }
   }

   @Override
   public void deliverResponse(Object object)
   {
      // Handles departure results only: a nonzero statusCode goes to onError with code 6
      // and the message, and the result itself is not delivered.
      final DepartureResult result = (DepartureResult) object;
      final DepartureCallback depListener = (DepartureCallback) listener;
      if (depListener != null) {
         if (result.statusCode != 0) {
            depListener.onError(6, result.message);
         }
         else {
            depListener.onDepartureResult(result);
         }
      }
   }

   @Override
   public final Map getHeaders()
   {
      // Collections.emptyMap is immutable and always equals itself, so the check always swaps in a
      // HashMap that can accept the header put below.
      Map headers = Collections.emptyMap();
      if (headers == null || headers.equals(Collections.emptyMap())) {
         headers = new HashMap();
      }

      // Asking for gzip lets the server compress the body, and parseNetworkResponse unzips it when
      // Content-Encoding says gzip.
      headers.put("Accept-Encoding", "gzip, deflate");

      return headers;
   }

   @Override
   public final Response parseNetworkResponse(NetworkResponse response)
   {
      final byte[] data = response.data;
      final Map headers = response.headers;

      switch (requestType) {
         case 0:
            try {

               final BufferedReader reader;
               final String contentEncoding = (String) headers.get("Content-Encoding");
               // The encoding test ignores case and matches any value containing gzip, such as
               // GZIP. The charset comes from the Content-Type header through HttpHeaderParser,
               // which falls back to its own default.
               if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                  reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), HttpHeaderParser.parseCharset(headers)));
               }
               else {
                  reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers)));
               }

               final DepartureResult result = (DepartureResult) parser.fromJson(reader, DepartureResult.class);
               // Departure responses get a cache entry from DeviationPrefs built with 60000 and
               // 90000 ms instead of the server's cache headers.
               final Cache.Entry cacheEntry = DeviationPrefs.getTimedCacheEntry(response, TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS.toMillis(90));
               return Response.success(result, cacheEntry);
            }
            catch (UnsupportedEncodingException e) {
               return Response.error(new ParseError(e));
            }
            catch (IOException e) {
               return Response.error(new ParseError(e));
            }
            catch (JsonParseException ex) {
               return Response.error(new ParseError(ex));
            }
         default: {
            final Reader reader;
            final Response parsed;
            try {
               final String contentEncoding = (String) headers.get("Content-Encoding");
               if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                  reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), HttpHeaderParser.parseCharset(headers)));
               }
               else {
                  reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers)));
               }

               final JourneyPlannerResult result = (JourneyPlannerResult) parser.fromJson(reader, JourneyPlannerResult.class);
               // Journey planner responses take their cache entry from the cache headers the
               // server sent.
               final Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
               parsed = Response.success(result, cacheEntry);
            }
            catch (UnsupportedEncodingException e) {
               return Response.error(new ParseError(e));
            }
            catch (IOException e) {
               return Response.error(new ParseError(e));
            }
            catch (JsonParseException ex) {
               return Response.error(new ParseError(ex));
            }

            // After parsing, the reader is closed, and a failure to close is only logged while the
            // parsed response is still returned.
            try {
               reader.close();
            }
            catch (Exception e) {
               Log.e("Stockholm Commute", e.getMessage());
            }
            return parsed;
         }
      }
   }
}
