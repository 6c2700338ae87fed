package routing;

import callbacks.RequestCallback;

import com.jaldarel.stockholmcommute.service.route.RouteResult;

/**
 * Receives the route geometry of a leg from ServiceRequest.
 */
public interface RouteCallback extends RequestCallback
{
    void applyRouteResult(RouteResult routeResult);
}
