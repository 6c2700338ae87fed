/*
 * Both methods default to doing nothing, so a listener overrides only the events it needs.
 */
package app.callback;

/**
 * Listener of a loader (AxisHelper and its requests). The loader reports its query-type code
 * with each call: onProgress when a query starts, onError when it fails.
 */
public interface Callback
{
    default void onError(int code, String message)
    {
    }

    default void onProgress(int code)
    {
    }
}
