/*
 * The base of the query helpers. A subclass builds a Volley request in createRequest; execute tags
 * it with the helper, reports onProgress and adds it to the one static queue the app shares. init
 * must run before execute, because execute adds to queue without checking it. The layout methods
 * are defaults that return 0 or do nothing.
 */
package app.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import com.jaldarel.stockholmcommute.service.Query;

import app.callback.Callback;

/**
 * Runs queries: createRequest builds the request for a query and execute sends it through the
 * app's request queue. requestId is the query-type code reported to the callback. The layout
 * members serve AxisHelper's orientation part.
 */
public abstract class AxisHelperBase
{
    public static RequestQueue queue;

    public final int requestId;
    public Callback callback;
    public final Object layoutManager;
    public final Rect tempRect = new Rect();

    public AxisHelperBase(int requestId)
    {
        this.requestId = requestId;
        this.layoutManager = null;
    }

    /**
     * A layout-based helper has requestId 0, and a query helper has a null layoutManager.
     */
    public AxisHelperBase(ListLayoutManager layoutManager)
    {
        this.requestId = 0;
        this.layoutManager = layoutManager;
    }

    // Creates the request queue once; the application calls this when it starts.
    public static void init(Context context)
    {
        if (queue == null)
        {
            // Using the application context keeps the queue from holding on to an activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public abstract Request createRequest(Query query, Callback callback, RequestFuture future);

    public void execute(Query query)
    {
        Request request = createRequest(query, callback, RequestFuture.newFuture());
        // A null request sends nothing and reports no progress.
        if (request == null)
        {
            return;
        }
        if (callback != null)
        {
            callback.onProgress(requestId);
        }
        // Tagging the request with this lets cancel remove every request this helper queued, and
        // no other helper's.
        request.setTag(this);
        queue.add(request);
    }

    public void cancel()
    {
        if (queue != null)
        {
            queue.cancelAll(this);
        }
    }

    public int getDecoratedEnd(View view)
    {
        return 0;
    }

    public int getDecoratedMeasurement(View view)
    {
        return 0;
    }

    public int getDecoratedStart(View view)
    {
        return 0;
    }

    public int getEnd()
    {
        return 0;
    }

    public int getEndAfterPadding()
    {
        return 0;
    }

    public int getStartAfterPadding()
    {
        return 0;
    }

    public int getStartPadding()
    {
        return 0;
    }

    public int getTotalSpace()
    {
        return 0;
    }

    public int getDecoratedEndRect(View view)
    {
        return 0;
    }

    public int getDecoratedStartRect(View view)
    {
        return 0;
    }

    public void offsetChildren(int amount)
    {
    }
}
