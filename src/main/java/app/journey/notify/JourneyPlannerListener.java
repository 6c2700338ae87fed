package app.journey.notify;

import app.callback.Callback;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;

// Receives the result of a journey-planner query.
public interface JourneyPlannerListener extends Callback {
    /**
     * Called with the parsed result once its query text and labels are set.
     */
    void onJourneyPlannerResult(JourneyPlannerResult result);
}
