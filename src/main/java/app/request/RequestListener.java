package app.request;

import app.callback.Callback;

/**
 * Listener family of the departure requests (DepartureCallback).
 */
public interface RequestListener extends Callback
{
}
