package callbacks;

import app.callback.Callback;

/**
 * Listener family of the stop-suggestion requests (SuggestionCallback).
 */
public interface DataCallback extends Callback
{
}
