/*
 * Sends a Parcelable query to SyncService through an Intent and gets the outcome back on this
 * ResultReceiver, which passes it to the listener and then starts the next queued query. The head
 * of pendingQueue is the query in flight, so each result removes the head and starts the new one.
 * The type parameters are not used in the shown code; results are handled by casting the listener
 * and this instance to concrete types.
 */
package com.jaldarel.stockholmcommute.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.TrafficStatusDetailsFragment;
import com.jaldarel.stockholmcommute.service.translate.TranslateEndpoint;
import com.jaldarel.stockholmcommute.service.translate.TranslateResult;

import java.util.LinkedList;

import app.callback.ResultListener;
import sync.SyncService;

public abstract class AbstractEndpoint<Q extends Parcelable, R extends Parcelable, L extends ResultListener, C> extends ResultReceiver {
    public ResultListener listener;
    public final Class syncServiceClass = SyncService.class;
    public final Context context;
    public final int defaultStatusCode;
    public final LinkedList pendingQueue;

    public AbstractEndpoint(FragmentActivity context) {
        // new Handler() binds to the Looper of the thread that builds the endpoint, so
        // onReceiveResult runs on that thread; construct it on a thread that has a Looper, such as
        // the main thread.
        super(new Handler());
        this.context = context;
        defaultStatusCode = 1;
        pendingQueue = new LinkedList();
    }

    /**
     * Passes this endpoint as the "receiver" extra so the service can report back through
     * onReceiveResult.
     */
    public final void startSync(Parcelable query) {
        Intent intent = new Intent("android.intent.action.SYNC", null, context, syncServiceClass);
        intent.putExtra("query", query);
        intent.putExtra("receiver", (Parcelable)this);
        context.startService(intent);
    }

    /**
     * Removes the finished head but only peeks at the next, so the query it starts stays at the
     * head until its own result calls this again; an empty queue starts nothing, and both steps
     * hold the queue lock so no other thread changes the queue between them.
     */
    public final void sendNextPending() {
        Parcelable query;
        synchronized (pendingQueue) {
            pendingQueue.poll();
            query = (Parcelable)pendingQueue.peek();
        }

        if (query != null) {
            //Short pause before starting the next queued sync.
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            startSync(query);
        }
    }

    @Override
    public final void onReceiveResult(int code, Bundle resultData) {
        if (listener != null) {
            // Code 1 is ignored and does not advance the queue; code 2, code 3 and any other code
            // each notify the listener and then advance it.
            switch (code) {
            case 1:
                break;
            case 2:
                // Assumes this instance is a TranslateEndpoint and the listener a
                // TrafficStatusDetailsFragment; otherwise the casts throw ClassCastException.
                TranslateResult result = (TranslateResult)resultData.getParcelable("result");
                TranslateEndpoint endpoint = (TranslateEndpoint)this;
                ((TrafficStatusDetailsFragment)endpoint.listener).onTranslationResult(result);
                sendNextPending();
                break;
            case 3:
                // The bundle's statusCode is read, but the listener receives defaultStatusCode (1)
                // with the message.
                String message = resultData.getString("message");
                resultData.getInt("statusCode");
                ((TrafficStatusDetailsFragment)listener).onError(defaultStatusCode, message);
                sendNextPending();
                break;
            default:
                ((TrafficStatusDetailsFragment)listener).onError(defaultStatusCode, "Unknown status code.");
                sendNextPending();
                break;
            }
        }
    }
}
