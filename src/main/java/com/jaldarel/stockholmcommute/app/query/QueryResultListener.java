/*
 * Receives a finished StationQueryLoader download as a FileDownloadResult holding the saved file's
 * path.
 */
package com.jaldarel.stockholmcommute.app.query;

import app.callback.Callback;

import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;

/**
 * Receives the result of a StationQueryLoader download. onProgress reports the start
 * (StationQueryLoader.REQUEST_ID) and onError a failure.
 */
public interface QueryResultListener extends Callback {
    void onFileDownloaded(FileDownloadResult result);
}
