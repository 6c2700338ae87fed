/*
 * Builds a request for the query's text as URL and picks the response parser by kind: 1 gives
 * IntermediateStopsAdapter, 2 gives ResultTypeAdapter in mode 0, and any other value gives
 * TravelResponseParser.
 */
package service.journey;

import app.layout.AxisHelper;
import app.travel.TravelResponseParser;

import com.jaldarel.stockholmcommute.service.Query;

import com.android.volley.toolbox.RequestFuture;

public final class QueryRequest extends ServiceRequest {
    public QueryRequest(AxisHelper source, Query query, RequestFuture listener, IntermediateStopsCallback callback, int kind) {
        super(source, query.queryText, (kind == 1) ? new IntermediateStopsAdapter(query) : ((kind == 2) ? new ResultTypeAdapter(query, 0) : new TravelResponseParser(query, 2)), listener, callback);
    }
}
