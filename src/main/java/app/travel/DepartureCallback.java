/*
 * Adds delivery of a parsed departure result to the error callbacks inherited from
 * RequestListener.
 */
package app.travel;

import com.jaldarel.stockholmcommute.service.departure.DepartureResult;

import app.request.RequestListener;

public interface DepartureCallback extends RequestListener
{
   void onDepartureResult(DepartureResult result);
}
