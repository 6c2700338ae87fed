/*
 * Callback interface that adds a single method to Callback for handing on a loaded Street View
 * result.
 */
package streetview;

import com.jaldarel.stockholmcommute.service.streetview.StreetViewResult;

import app.callback.Callback;

/**
 * Receives the street view image of a stop.
 */
public interface StreetViewCallback extends Callback
{
    void onStreetViewLoaded(StreetViewResult result);
}
