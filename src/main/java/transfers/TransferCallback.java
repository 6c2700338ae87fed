package transfers;

import app.callback.Callback;

/**
 * Receives the transfers of a stop; ApiRequest hands them to FindStopMapFragment.
 */
public interface TransferCallback extends Callback
{
}
