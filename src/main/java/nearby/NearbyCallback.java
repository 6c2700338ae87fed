/*
 * Receives a parsed NearbyResult, or an error through the inherited callback.
 */
package nearby;

import callbacks.ErrorCallback;

import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;

public interface NearbyCallback extends ErrorCallback {
  void onNearbyResult(NearbyResult result);
}
