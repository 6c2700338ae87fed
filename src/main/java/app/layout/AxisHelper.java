/*
 * Measures views and the parent along one axis of a ListLayoutManager, and builds network requests
 * for a numbered kind; the single orientation field drives both jobs. Each layout method casts the
 * base class's layoutManager to ListLayoutManager, so that field must hold one. An orientation of
 * 0 reads horizontal edges, margins and insets, and any other value reads the vertical ones.
 * createRequest treats orientation as a request kind from 0 to 8, checks the query text's prefix,
 * and returns a matching request or null. decodeHtmlEntities is a standalone static text helper.
 */
package app.layout;

import android.graphics.Rect;
import android.view.View;

import streetview.StreetViewCallback;
import app.travel.DepartureCallback;
import app.travel.QueryRequest;
import app.ui2.PreferableApiTarget;
import app.ui2.VersionCheckTarget;
import app.request.ApiRequest;
import app.journey.notify.JourneyPlannerCallback;
import app.journey.notify.JourneyPlannerListener;
import com.jaldarel.stockholmcommute.LineMapsResultListener;
import com.jaldarel.stockholmcommute.service.Query;
import linemaps.LineMapsRequest;
import nearby.NearbyCallback;
import nearby.NearbyRequest;
import transfers.TransferCallback;
import service.journey.IntermediateStopsCallback;
import routing.RouteCallback;
import trip.TripRequest;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import app.callback.Callback;

public final class AxisHelper
        extends AxisHelperBase
{
    /**
     * Selects the horizontal axis when 0 and the vertical axis for any other value in the layout
     * methods. createRequest reads the same value as a request kind.
     */
    public final int orientation;


    @Override
    public int getDecoratedEnd(View view)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        // Only case 0 returns inside the switch, so every non-zero orientation falls through to
        // the vertical computation below.
        switch (orientation)
        {
            case 0:
            {
                ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
                layoutManager1.getClass();
                int decorationMargins = ((ItemLayoutParams)
                        (view).getLayoutParams()).decorInsets.right;
                // The end includes the trailing margin and decoration inset. For example, a right
                // edge of 100, a right margin of 8 and an inset of 4 give 112.
                return ((View) view).getRight() + rlp.rightMargin + decorationMargins;
            }
        }
        ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
        layoutManager1.getClass();
        int decorationMargins = ((ItemLayoutParams)
                (view).getLayoutParams()).decorInsets.bottom;
        // This is the vertical twin of the horizontal branch: the bottom edge plus the bottom
        // margin plus the bottom inset.
        return ((View) view).getBottom() + rlp.bottomMargin + decorationMargins;
    }

    @Override
    public int getDecoratedMeasurement(View view)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
            {
                ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
                layoutManager1.getClass();
                Rect decorationInsets = ((ItemLayoutParams)
                        (view).getLayoutParams()).decorInsets;
                // This is the full extent along the axis: both margins, the measured size and both
                // insets. For example, a width of 50, margins of 2 and 3 and insets of 1 and 1
                // give 57. It uses the measured width, not the laid-out bounds.
                return rlp.leftMargin + rlp.rightMargin + view.getMeasuredWidth() +
                        decorationInsets.left + decorationInsets.right;
            }
        }
        ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
        layoutManager1.getClass();
        Rect decorationInsets = ((ItemLayoutParams)
                (view).getLayoutParams()).decorInsets;
        return rlp.topMargin + rlp.bottomMargin + view.getMeasuredHeight() +
                decorationInsets.top + decorationInsets.bottom;
    }

    @Override
    public int getDecoratedStart(View view)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
            {
                ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
                layoutManager1.getClass();
                int decorationMargins = ((ItemLayoutParams)
                        (view).getLayoutParams()).decorInsets.left;
                // This mirrors getDecoratedEnd by subtracting the leading margin and inset. For a
                // view laid out at its measured size, end minus start therefore equals
                // getDecoratedMeasurement.
                return ((View) view).getLeft() - rlp.leftMargin - decorationMargins;
            }
        }
        ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
        layoutManager1.getClass();
        int decorationMargins = ((ItemLayoutParams)
                (view).getLayoutParams()).decorInsets.top;
        return ((View) view).getTop() - rlp.topMargin - decorationMargins;
    }

    @Override
    public int getEnd()
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
                // This is the raw width with no padding removed; compare getEndAfterPadding.
                return layoutManager1.width;

            default:
                return layoutManager1.height;
        }
    }

    @Override
    public int getEndAfterPadding()
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
            {
                int width = layoutManager1.width;
                // This is the last usable coordinate. For example, a width of 1080 with a right
                // padding of 16 gives 1064.
                return width - layoutManager1.getPaddingRight();
            }
        }
        int height = layoutManager1.height;
        return height - layoutManager1.getPaddingBottom();
    }

    @Override
    public int getStartAfterPadding()
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
                // It returns the manager's stored left or top field directly, rather than reading
                // padding as getStartPadding does.
                return layoutManager1.left;

            default:
                return layoutManager1.top;
        }
    }

    @Override
    public int getStartPadding()
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
                return layoutManager1.getPaddingLeft();

            default:
                return layoutManager1.getPaddingTop();
        }
    }

    @Override
    public int getTotalSpace()
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
            {
                int width = layoutManager1.width;
                // This is the usable length between the two paddings. For example, 1080 - 16 - 16
                // = 1048.
                return width - layoutManager1.getPaddingLeft() -
                        layoutManager1.getPaddingRight();
            }
        }
        int height = layoutManager1.height;
        return height - layoutManager1.getPaddingTop() -
                layoutManager1.getPaddingBottom();
    }

    @Override
    public int getDecoratedEndRect(View view)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
                // tempRect is a shared field that each call overwrites. Its edge must be read
                // right away, before another call to this method or getDecoratedStartRect replaces
                // it.
                layoutManager1.getDecoratedBoundsWithMargins(view, (Rect) tempRect);
                // Unlike getDecoratedEnd, this goes through the manager's own bounds calculation,
                // which includes margins, and reads the resulting rect's edge.
                return ((Rect) (tempRect)).right;

            default:
                layoutManager1.getDecoratedBoundsWithMargins(view, (Rect) tempRect);
                return ((Rect) (tempRect)).bottom;
        }
    }

    @Override
    public int getDecoratedStartRect(View view)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
                layoutManager1.getDecoratedBoundsWithMargins(view, (Rect) tempRect);
                return ((Rect) (tempRect)).left;

            default:
                layoutManager1.getDecoratedBoundsWithMargins(view, (Rect) tempRect);
                return ((Rect) (tempRect)).top;
        }
    }

    @Override
    public void offsetChildren(int i)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
                // This shifts every child by i pixels along the active axis only.
                layoutManager1.offsetChildrenHorizontal(i);
                return;

            default:
                layoutManager1.offsetChildrenVertical(i);
                return;
        }
    }

    public int getDecoratedMeasurementInOther(View view)
    {
        ListLayoutManager layoutManager1 = (ListLayoutManager) layoutManager;
        switch (orientation)
        {
            case 0:
            {
                ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
                layoutManager1.getClass();
                Rect decorationInsets = ((ItemLayoutParams)
                        (view).getLayoutParams()).decorInsets;
                // This measures the cross axis. A horizontal helper returns the decorated height,
                // and a vertical one returns the decorated width.
                return rlp.topMargin + rlp.bottomMargin + view.getMeasuredHeight() +
                        decorationInsets.top + decorationInsets.bottom;
            }
        }
        ItemLayoutParams rlp = (ItemLayoutParams) (view).getLayoutParams();
        layoutManager1.getClass();
        Rect decorationInsets = ((ItemLayoutParams)
                (view).getLayoutParams()).decorInsets;
        return rlp.leftMargin + rlp.rightMargin + view.getMeasuredWidth() +
                decorationInsets.left + decorationInsets.right;
    }

    // Picks the request implementation for this kind from the query's URL prefix.
    @Override
    public Request createRequest(Query query, Callback callback,
                                 RequestFuture requestQueue)
    {
        // The request stays null when no prefix matches, so callers must handle a null result.
        // Each case casts the callback to that kind's type, so a mismatched callback throws
        // ClassCastException.
        Request request = null;
        switch (orientation)
        {
            case 0:
            {
                DepartureCallback departureCallback = (DepartureCallback) callback;
                String url = query.queryText;
                // The shorter prefix is tested first. A URL matching both prefixes of a case
                // therefore takes the earlier branch.
                if (url.startsWith("https://sl.se"))
                {
                    request = new QueryRequest(this, query, departureCallback, 0);
                } else
                if (url.startsWith("https://api.sl.se"))
                {
                    request = new QueryRequest(this, query, departureCallback, 1);
                }
                return request;
            }

            case 1:
            {
                IntermediateStopsCallback intermediateStopsCallback = (IntermediateStopsCallback) callback;
                String url = query.queryText;
                if (url.startsWith("https://sl.se"))
                {
                    // The last integer picks a variant inside the request class. Here the second
                    // prefix gives 1, and the third and fourth prefixes both give 2.
                    request = new service.journey.QueryRequest(this, query, requestQueue, intermediateStopsCallback, 0);
                } else
                if (url.startsWith("https://api.sl.se/api2/TravelplannerV2"))
                {
                    request = new service.journey.QueryRequest(this, query, requestQueue, intermediateStopsCallback, 1);
                } else
                if (url.startsWith("https://api.sl.se/api2/TravelplannerV3_1"))
                {
                    request = new service.journey.QueryRequest(this, query, requestQueue, intermediateStopsCallback, 2);
                } else
                if (url.startsWith("https://journeyplanner.integration.sl.se/v1/TravelplannerV3_1"))
                {
                    request = new service.journey.QueryRequest(this, query, requestQueue, intermediateStopsCallback, 2);
                }
                // The request is handed to the future even when it is null, as long as the future
                // itself is non-null.
                if (requestQueue != null)
                {
                    requestQueue.setRequest(request);
                }
                return request;
            }

            case 2:
            {
                JourneyPlannerListener journeyPlannerListener = (JourneyPlannerListener) callback;
                // This is the only case that tolerates a null query or null query text. The other
                // cases would throw NullPointerException when they read queryText.
                if (query != null)
                {
                    String url = query.queryText;
                    if (url != null)
                    {
                        if (url.startsWith("https://sl.se"))
                        {
                            request = new JourneyPlannerCallback(this, query, journeyPlannerListener, 0);
                        } else
                        if (url.startsWith("https://api.sl.se/api2/TravelplannerV2"))
                        {
                            // The variant numbering differs from case 1: here the second prefix
                            // maps to 2, and the third and fourth prefixes map to 1.
                            request = new JourneyPlannerCallback(this, query, journeyPlannerListener, 2);
                        } else
                        if (url.startsWith("https://api.sl.se/api2/TravelplannerV3_1"))
                        {
                            request = new JourneyPlannerCallback(this, query, journeyPlannerListener, 1);
                        } else
                        if (url.startsWith("https://journeyplanner.integration.sl.se/v1/TravelplannerV3_1"))
                        {
                            request = new JourneyPlannerCallback(this, query, journeyPlannerListener, 1);
                        }
                    }
                }
                return request;
            }

            case 3:
            {
                NearbyCallback nearbyCallback = (NearbyCallback) callback;
                // A single prefix is accepted. Any other URL returns the still-null request.
                return query.queryText.startsWith("https://journeyplanner.integration.sl.se/v1/nearbystopsv2")
                        ? new NearbyRequest(this, query, nearbyCallback) : request;
            }

            case 4:
            {
                PreferableApiTarget listParser = (PreferableApiTarget) callback;
                return query.queryText.startsWith("https://api.example")
                        ? new ApiRequest(this, query, listParser) : request;
            }

            case 5:
            {
                RouteCallback tripCallback = (RouteCallback) callback;
                String url = query.queryText;
                if (url.startsWith("https://sl.se"))
                {
                    request = new TripRequest(this, query, requestQueue, tripCallback, 0);
                } else
                if (url.startsWith("https://api.sl.se/api2/TravelplannerV2/"))
                {
                    // These prefixes end in a slash, so a URL that matches case 1's prefix but
                    // lacks the slash gets no request here.
                    request = new TripRequest(this, query, requestQueue, tripCallback, 2);
                } else
                if (url.startsWith("https://api.sl.se/api2/TravelplannerV3_1/"))
                {
                    request = new TripRequest(this, query, requestQueue, tripCallback, 1);
                } else
                if (url.startsWith("https://journeyplanner.integration.sl.se/v1/TravelplannerV3_1"))
                {
                    request = new TripRequest(this, query, requestQueue, tripCallback, 1);
                }
                if (requestQueue != null)
                {
                    requestQueue.setRequest(request);
                }
                return request;
            }

            case 6:
            {
                LineMapsResultListener lineMapsResultListener = (LineMapsResultListener) callback;
                // This kind does no prefix check and always builds a request.
                return new LineMapsRequest(this, query, lineMapsResultListener);
            }

            case 7:
            {
                StreetViewCallback geocodeParser = (StreetViewCallback) callback;
                return query.queryText.startsWith("https://maps.googleapis.com")
                        ? new ApiRequest(this, query, geocodeParser) : request;
            }

            case 8:
            {
                TransferCallback stockholmParser = (TransferCallback) callback;
                return query.queryText.startsWith("https://transit-api.example")
                        ? new ApiRequest(this, query, stockholmParser) : request;
            }

            default:
            {
                VersionCheckTarget stopParser = (VersionCheckTarget) callback;
                // This case uses the same prefix test as case 4 but casts the callback to a
                // different type. It also handles every orientation outside 0 to 8.
                return query.queryText.startsWith("https://api.example")
                        ? new ApiRequest(this, query, stopParser) : request;
            }
        }
    }

    public AxisHelper(int i, int i1)
    {
        // The second argument is ignored, and the base always gets type 4.
        super(4);
        orientation = i;
    }

    public AxisHelper(int i, Object obj)
    {
        // The object argument is not used, and the base gets the fixed type 13.
        super(13);
        orientation = i;
    }

    public AxisHelper(ListLayoutManager layoutManager, int i)
    {
        // This is the form the layout methods depend on, because they read layoutManager.
        super(layoutManager);
        orientation = i;
    }

    public AxisHelper(int i)
    {
        // The base type is derived from the kind through toBaseType, while orientation keeps the
        // raw kind for createRequest.
        super(toBaseType(i));
        orientation = i;
    }

    // Replaces HTML entities and mis-encoded sequences of Swedish letters with the letters themselves.
    public static String decodeHtmlEntities(String rawHtml)
    {
        if (rawHtml == null)
        {
            // A null input yields an empty string, so callers never receive null.
            return "";
        }
        // The &#195; pairs are a letter's UTF-8 bytes read one byte per character; for example, å
        // arrives as bytes 195 and 165.
        return rawHtml.replace("&#229;", "\u00E5").replace("&#228;", "\u00E4").replace("&#246;", "\u00F6").replace("&#197;", "\u00C5").replace("&#196;", "\u00C4").replace("&#214;", "\u00D6").replace("&#195;&#165;", "\u00E5").replace("&#195;&#164;", "\u00E4").replace("&#195;&#182;", "\u00F6").replace("&aring;", "\u00E5").replace("&Aring;", "\u00C5").replace("&auml;", "\u00E4").replace("&Auml;", "\u00C4").replace("&ouml;", "\u00F6").replace("&Ouml;", "\u00D6");
    }

    // Maps the kind passed to the one-argument constructor to the base class's type id.
    private static int toBaseType(int i)
    {
        // Traced: 2 gives 3, 3 gives 2, 4 gives 14 and 7 gives 12.
        if (i == 2)
        {
            return 3;
        }
        if (i == 3)
        {
            return 2;
        }
        if (i == 4)
        {
            return 14;
        }
        if (i == 7)
        {
            return 12;
        }
        // 8 gives 1. Every other value, including 0, 1, 5 and 6, gives 6.
        return i != 8 ? 6 : 1;
    }
}
