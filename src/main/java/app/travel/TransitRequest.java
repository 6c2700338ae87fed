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
import app.request.RequestListener;

import p2.j_2;
import p2.k_2;
import p2.n_2;
import p2.p_2;
import p2.q_2;

import v4.DeviationPrefs;

import x8.m_2;
import x8.u_2;

/**
 * The constructor that is called fixes requestType, which then decides how errors reach the
 * listener and which result class the body is parsed into.
 */
public abstract class TransitRequest extends n_2
{
   // 0 for departure requests, 1 for journey planner requests
   public final int requestType;

   public final AxisHelper source;

   public final RequestListener listener;

   public final m_2 parser;

   public TransitRequest(
         AxisHelper source,
         String url,
         TravelResponseParser parser,
         DepartureCallback listener
   )
   {
      super(url);

      this.requestType = 0;
      this.source = source;
      this.listener = listener;

      // Only the result class matching this constructor is registered, so parser.a has to be asked
      // for DepartureResult here.
      final x8.n_2 objectMapper = new x8.n_2();
      objectMapper.b(DepartureResult.class, parser);

      this.parser = objectMapper.a();
   }

   public TransitRequest(
         AxisHelper source,
         String url,
         TravelResponseParser parser,
         JourneyPlannerListener listener
   )
   {
      super(url);

      this.requestType = 1;
      this.source = source;
      this.listener = listener;

      // Registers JourneyPlannerResult instead, so the departure branch of l does not apply to
      // requests built this way.
      final x8.n_2 objectMapper = new x8.n_2();
      objectMapper.b(JourneyPlannerResult.class, parser);

      this.parser = objectMapper.a();
   }

   @Override
   public final void c(q_2 error)
   {
      // A null error is still reported to the listener, with an empty message.
      final String data = (error != null) ?
            error.getMessage() : "";

      switch (requestType) {
         case 0: {
            final DepartureCallback depListener = (DepartureCallback) listener;
            if (depListener != null) {
               depListener.onRequestError(source.errorCode, data);
            }
            return;
         }
         // Any requestType other than 0 is handled as a journey planner request.
         default: {
            final JourneyPlannerListener journeyListener = (JourneyPlannerListener) listener;
            if (journeyListener != null) {
               journeyListener.onRequestError(source.errorCode, data);
            }
            return;
         }
      }
   }

   @Override
   public void d(Object object)
   {
      // Handles departure results only: a nonzero fetchedCount goes to onRequestError with code 6
      // and the stop name, and the result itself is not delivered.
      final DepartureResult result = (DepartureResult) object;
      final DepartureCallback depListener = (DepartureCallback) listener;
      if (depListener != null) {
         if (result.fetchedCount != 0) {
            depListener.onRequestError(6, result.stopName);
         }
         else {
            depListener.onDepartureResult(result);
         }
      }
   }

   @Override
   public final Map g()
   {
      // Collections.emptyMap is immutable and put on it throws, so it is replaced by a HashMap
      // before the header is added.
      Map headers = Collections.emptyMap();
      if (headers == null || headers.equals(Collections.emptyMap())) {
         headers = new HashMap();
      }

      // Compressed bodies are expected back; l unpacks gzip only when Content-Encoding says so.
      headers.put("Accept-Encoding", "gzip, deflate");

      return headers;
   }

   @Override
   public final p_2 l(k_2 response)
   {
      final byte[] data = response.a;
      final Map headers = response.b;

      switch (requestType) {
         case 0:
            try {

               final BufferedReader reader;
               final String contentEncoding = (String) headers.get("Content-Encoding");
               // Matched by lower-cased substring, so any encoding value containing "gzip" takes
               // the gzip path.
               if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                  reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), DeviationPrefs.getCharset(headers)));
               }
               else {
                  reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), DeviationPrefs.getCharset(headers)));
               }

               final DepartureResult result = (DepartureResult) parser.a(reader, DepartureResult.class);
               // Departure results get fixed cache timings of 60000 and 90000 ms rather than
               // timings taken from the response.
               final p2.b_2 cacheEntry = DeviationPrefs.getTimedCacheEntry(response, TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS.toMillis(90));
               return new p_2(result, cacheEntry);
            }
            catch (UnsupportedEncodingException e) {
               return new p_2(new j_2(e));
            }
            catch (IOException e) {
               return new p_2(new j_2(e));
            }
            catch (u_2 ex) {
               return new p_2(new j_2(ex));
            }
         // Journey planner responses use getCacheEntry, and the reader is closed only after a
         // successful parse.
         default: {
            final Reader reader;
            final p_2 parsed;
            try {
               final String contentEncoding = (String) headers.get("Content-Encoding");
               if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                  reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), DeviationPrefs.getCharset(headers)));
               }
               else {
                  reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), DeviationPrefs.getCharset(headers)));
               }

               final JourneyPlannerResult result = (JourneyPlannerResult) parser.a(reader, JourneyPlannerResult.class);
               final p2.b_2 cacheEntry = DeviationPrefs.getCacheEntry(response);
               parsed = new p_2(result, cacheEntry);
            }
            catch (UnsupportedEncodingException e) {
               return new p_2(new j_2(e));
            }
            catch (IOException e) {
               return new p_2(new j_2(e));
            }
            catch (u_2 ex) {
               return new p_2(new j_2(ex));
            }

            // A failure to close is only logged; the parsed result is returned either way.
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
