/*
 * Sends a departure Query as a TransitRequest to the Query's text as URL, with parser mode 1 only
 * when nativeApi is 1 and 0 otherwise.
 */
package app.travel;

import com.jaldarel.stockholmcommute.service.Query;

import app.layout.AxisHelper;

public final class QueryRequest extends TransitRequest
{
   public QueryRequest(
         AxisHelper source,
         Query query,
         DepartureCallback listener,
         int nativeApi
   )
   {
      super(source, query.queryText, new TravelResponseParser(query, nativeApi != 1 ? 0 : 1), listener);
   }
}
