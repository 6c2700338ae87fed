/*
 * Downloads files through the shared Volley queue and saves them under the cache directory.
 * execute reports the start, queues a DownloadRequest, and the request writes the body to disk on
 * Volley's worker thread before passing the path to the listener. The listener is read at each
 * callback, so it can be set or cleared while a download runs.
 */
package com.jaldarel.stockholmcommute.app.query;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.layout.AxisHelperBase;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the file at a query's URL (station and line map PDFs) into the cache directory
 * "downloads" and hands its path to the listener.
 */
public class StationQueryLoader {
    /**
     * The code passed to the listener's onProgress when a download starts, and to onError.
     */
    public static final int REQUEST_ID = 20;

    public final Context context;
    public QueryResultListener listener;

    public StationQueryLoader(Context context) {
        // The loader holds the application context, so a pending download does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public void execute(Query query) {
        // The shared queue is set up before it is used below.
        AxisHelperBase.init(context);

        if (listener != null)
            listener.onProgress(REQUEST_ID);

        // The query's text is used as the URL to fetch.
        AxisHelperBase.queue.add(new DownloadRequest(query.queryText));
    }

    public final class DownloadRequest extends Request<FileDownloadResult> {

        public DownloadRequest(String url) {
            // Volley errors reach onError with the same REQUEST_ID used for the start, and a
            // listener that is null by then sees nothing.
            super(Method.GET, url, error -> {
                if (listener != null)
                    listener.onError(REQUEST_ID, error.getMessage());
            });
        }

        @Override
        protected Response<FileDownloadResult> parseNetworkResponse(NetworkResponse response) {
            // The file is named after the URL's last path segment, so two URLs ending in the same
            // name overwrite the same file.
            String name = Uri.parse(getUrl()).getLastPathSegment();
            File dir = new File(context.getCacheDir(), "downloads");
            File file = new File(dir, name != null ? name : "download");

            // The directory is created before the file is opened, since FileOutputStream does not
            // create parent directories.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.data);
            } catch (IOException e) {
                // A failed write becomes a Volley error, which reaches the listener's onError.
                return Response.error(new VolleyError(e));
            }

            FileDownloadResult result = new FileDownloadResult();
            result.filePath = file.getAbsolutePath();
            // The success result still carries the response's cache headers.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(FileDownloadResult result) {
            // Volley calls deliverResponse on the main thread, so the listener can touch views.
            if (listener != null)
                listener.onFileDownloaded(result);
        }
    }
}
