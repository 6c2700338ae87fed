/*
 * Wraps a journey-planner Query as a TransitRequest whose TravelResponseParser reads the query
 * text. deliverResponse casts the parsed object and forwards it to deliverResult, which copies the
 * query's fields onto it and then calls the listener.
 */
package app.journey.notify;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;

import app.layout.AxisHelper;
import app.travel.TransitRequest;
import app.travel.TravelResponseParser;

// Journey-planner request: the response type selects the parser mode, and the
// parsed result is stamped with the query's text and labels before it is
// handed to the listener.
public final class JourneyPlannerCallback extends TransitRequest {
    public final int responseType;
    public final Query query;

    public JourneyPlannerCallback(AxisHelper axisHelper, Query query, JourneyPlannerListener listener, int responseType) {
        // The parser mode comes from responseType: 1 gives 5, 2 gives 4, and any other value, such
        // as 0 or 3, gives 3.
        super(axisHelper, query.queryText, new TravelResponseParser(query.queryText, (responseType == 1) ? 5 :
                (responseType == 2) ? 4 :
                        3),
                listener);
        this.responseType = responseType;
        this.query = query;
    }

    @Override
    public final void deliverResponse(Object result) {
        // The parsed object must be a JourneyPlannerResult, or this cast throws
        // ClassCastException.
        deliverResult((JourneyPlannerResult) result);
    }

    public final void deliverResult(JourneyPlannerResult result) {
        result.queryText = query.queryText;
        result.originLabel = query.originLabel;
        result.viaLabel = query.viaLabel;
        result.destinationLabel = query.destinationLabel;
        JourneyPlannerListener journeyPlannerListener = (JourneyPlannerListener) listener;
        // With a null listener the result is stamped and then dropped without any call.
        if (journeyPlannerListener != null) journeyPlannerListener.onJourneyPlannerResult(result);
    }

}
