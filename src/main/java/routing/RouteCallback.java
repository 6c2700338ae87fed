package routing;

import callbacks.RequestCallback;

/**
 * Receives the route geometry of a leg; ServiceRequest hands it to JourneyMapFragment.
 */
public interface RouteCallback extends RequestCallback
{
}
