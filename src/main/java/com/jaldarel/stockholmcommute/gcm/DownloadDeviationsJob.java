package com.jaldarel.stockholmcommute.gcm;

import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;

import app.deviation.DeviationCallback;
import app.deviation.DeviationRequestFactory;
import app.deviation.QueryFactory;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job for downloading deviations; the job is finished when the download
 * completes or fails.
 */
public class DownloadDeviationsJob extends JobService implements DeviationCallback
{
    /**
     * jobParams must be set before either callback, since both finish the job with it. The
     * downloaded result itself is not used here.
     */
    public DeviationRequestFactory requestFactory;
    public JobParameters jobParams;

    /**
     * Starts the download of the deviations; the job runs until a callback below finishes it.
     */
    @Override
    public boolean onStartJob(JobParameters params)
    {
        jobParams = params;
        requestFactory = new DeviationRequestFactory(this);
        requestFactory.callback = this;
        requestFactory.execute(new QueryFactory().createQuery(this));
        return true;
    }

    /**
     * The download is not retried when the job is stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params)
    {
        requestFactory.callback = null;
        return false;
    }

    /**
     * Called when the deviation has been loaded
     *
     * @param result The resulting deviations from the download
     */
    @Override
    public final void onDeviationsLoaded(DeviationResult result)
    {
        DeviationNotifier.notifyUnread(this);
        jobFinished(jobParams, false);
    }

    /**
     * Called when an error occurred during the download of deviations
     */
    @Override
    public final void onLoadError(int responseCode, String message)
    {
        jobFinished(jobParams, false);
    }

    /**
     * State changes are ignored; only load completion or an error ends the job.
     */
    @Override
    public final void onStateChanged(int state)
    {

    }

}
