/*
 * Callback that receives a parsed intermediate-stops result, beside the members inherited from
 * RequestCallback.
 */
package service.journey;

import callbacks.RequestCallback;

import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;

public interface IntermediateStopsCallback extends RequestCallback {
    void onStopsLoaded(IntermediateStopsResult result);
}
