/*
 * Reports one download in order: the loading state first, then either a loaded result or an error
 * with its code and message.
 */
package app.deviation;

import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;

/**
 * Receives a deviation download: onStateChanged(7) when it starts, then the result or an error.
 */
public interface DeviationCallback
{
    void onDeviationsLoaded(DeviationResult result);

    void onLoadError(int code, String message);

    void onStateChanged(int state);
}
