package callbacks;

import app.callback.Callback;

/**
 * Listener family of the nearby-stops requests (NearbyCallback).
 */
public interface ErrorCallback extends Callback
{
}
