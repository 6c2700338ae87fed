package callbacks;

import app.callback.Callback;

/**
 * Listener family of the journey map requests: intermediate stops and route geometry.
 */
public interface RequestCallback extends Callback
{
}
