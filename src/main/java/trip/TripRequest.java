/*
 * Requests the route geometry of a journey leg by handing the query's URL to ServiceRequest. A
 * parser chosen by kind goes with it, along with the RequestFuture and the RouteCallback passed
 * in.
 */
package trip;

import app.layout.AxisHelper;
import app.travel.TravelResponseParser;

import com.android.volley.toolbox.RequestFuture;
import com.jaldarel.stockholmcommute.service.Query;

import routing.RouteCallback;
import service.journey.ResultTypeAdapter;
import service.journey.ServiceRequest;

public final class TripRequest extends ServiceRequest {
    public TripRequest(AxisHelper source, Query query, RequestFuture listener, RouteCallback callback, int kind) {
        // Kind 1 parses the TravelplannerV3_1 polyline with ResultTypeAdapter kind 1, kind 2 the
        // TravelplannerV2 geometry with TravelResponseParser type 7, and any other value the sl.se
        // points with type 6. All of them are registered for RouteResult.
        super(source, query.queryText, (kind == 1) ? new ResultTypeAdapter(query, 1) : new TravelResponseParser(query, (kind == 2) ? 7 : 6), listener, callback);
    }
}
