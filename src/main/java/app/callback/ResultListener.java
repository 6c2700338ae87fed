/*
 * Receives the code and message of a failed query from the sync service.
 */
package app.callback;

/**
 * Listener of an endpoint that runs its queries through the sync service.
 */
public interface ResultListener
{
    void onError(int code, String message);
}
