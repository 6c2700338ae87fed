package com.jaldarel.stockholmcommute.gcm;

import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;

import app.deviation.DeviationCallback;
import app.deviation.DeviationRequestFactory;

import jobs.JobParams;
import jobs.JobTask;

/**
 * Job for downloading deviations; the job is finished when the download
 * completes or fails.
 */
public class DownloadDeviationsJob extends JobTask implements DeviationCallback
{
    /**
     * jobParams must be set before either callback, since both finish the job with it. The
     * downloaded result itself is not used here.
     */
    public DeviationRequestFactory requestFactory;
    public JobParams jobParams;

    /**
     * Called when the deviation has been loaded
     *
     * @param result The resulting deviations from the download
     */
    @Override
    public final void onDeviationsLoaded(DeviationResult result)
    {
        finishJob(jobParams);
    }

    /**
     * Called when an error occurred during the download of deviations
     */
    @Override
    public final void onLoadError(int responseCode, String message)
    {
        finishJob(jobParams);
    }

    /**
     * State changes are ignored; only load completion or an error ends the job.
     */
    @Override
    public final void onStateChanged(int state)
    {

    }

}
