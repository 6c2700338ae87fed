/*
 * Issues one HTTP GET through Volley and routes its result by a kind code fixed in the
 * constructor: 0 stores preferred API choices, 1 loads a street view image, 2 fills in transfer
 * data for a stop, and 3 checks for a newer app version. Volley calls parseNetworkResponse to turn
 * the raw bytes into the kind's result object and a cache entry. It then calls deliverResponse or
 * deliverError, which cast the shared callback field to the type that constructor stored. Every
 * switch sends kinds other than 0, 1 and 2 to its default branch, which handles the version check.
 */
package app.request;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.jaldarel.stockholmcommute.FindStopMapFragment;
import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Transfer;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.preferableapi.PreferableApiResult;
import com.jaldarel.stockholmcommute.service.streetview.StreetViewResult;
import com.jaldarel.stockholmcommute.service.transfer.TransferResult;
import com.jaldarel.stockholmcommute.service.version.VersionResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import adapters.ParserAdapter;
import app.layout.AxisHelper;
import app.layout.AxisHelperBase;
import app.ui2.PreferableApiTarget;
import app.ui2.VersionCheckTarget;
import app.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.GsonBuilder;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import streetview.StreetViewCallback;
import transfers.TransferCallback;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public final class ApiRequest extends Request {

    /**
     * Selects the branch in every switch below; the constructors set 0, 1, 2 or 3, and 3 reaches
     * the default branches.
     */
    public final int kind;
    /**
     * Its requestId is the value deliverError passes to the street view and transfer error
     * callbacks.
     */
    public final AxisHelper listener;
    // The response parser, or the query itself for street view requests
    public final Object parser;
    /**
     * Holds the callback given to the constructor. Each branch casts it to that constructor's
     * parameter type, so kind and callback must always be set together.
     */
    public final Callback callback;

    /**
     * Kind 0 builds a Gson with ParserAdapter(2) registered for PreferableApiResult. The null
     * error listener leaves failures to the deliverError override.
     */
    public ApiRequest(AxisHelper listener, Query query, PreferableApiTarget target) {
        super(Method.GET, query.queryText, null);
        ParserAdapter adapter = new ParserAdapter(2);
        this.kind = 0;
        this.listener = listener;
        this.callback = target;
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PreferableApiResult.class, adapter);
        this.parser = builder.create();
    }

    /**
     * Kind 2 uses the same setup with ParserAdapter(6) registered for TransferResult.
     */
    public ApiRequest(AxisHelper listener, Query query, TransferCallback transferCallback) {
        super(Method.GET, query.queryText, null);
        ParserAdapter adapter = new ParserAdapter(6);
        this.kind = 2;
        this.listener = listener;
        this.callback = transferCallback;
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(TransferResult.class, adapter);
        this.parser = builder.create();
    }

    /**
     * Kind 3 uses the same setup with ParserAdapter(7) registered for VersionResult.
     */
    public ApiRequest(AxisHelper listener, Query query, VersionCheckTarget target) {
        super(Method.GET, query.queryText, null);
        ParserAdapter adapter = new ParserAdapter(7);
        this.kind = 3;
        this.listener = listener;
        this.callback = target;
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(VersionResult.class, adapter);
        this.parser = builder.create();
    }

    /**
     * Kind 1 builds no Gson, because the body is kept as raw image bytes. The query is stored in
     * parser so parseNetworkResponse can read its position labels.
     */
    public ApiRequest(AxisHelper listener, Query query, StreetViewCallback streetViewCallback) {
        super(Method.GET, query.queryText, null);
        this.kind = 1;
        this.listener = listener;
        this.parser = query;
        this.callback = streetViewCallback;
    }

    @Override
    public final void deliverError(VolleyError error) {
        // Stays empty when error is null; a null message from getMessage is passed on as null.
        String message = "";
        AxisHelperBase base = this.listener;
        // Only kinds 1 and 2 call their callback with the request id and message; kinds 0 and 3
        // return without notifying anyone.
        switch (this.kind) {
            case 0:
                if (error != null) {
                    error.getMessage();
                }
                if ((PreferableApiTarget) this.callback != null) {
                    int requestId = base.requestId;
                }
                return;
            case 1: {
                if (error != null) {
                    message = error.getMessage();
                }
                StreetViewCallback streetViewCallback = (StreetViewCallback) this.callback;
                if (streetViewCallback != null) {
                    streetViewCallback.onError(base.requestId, message);
                }
                return;
            }
            case 2: {
                if (error != null) {
                    message = error.getMessage();
                }
                TransferCallback transferCallback = (TransferCallback) this.callback;
                // The transfer callback is cast to FindStopMapFragment, so any other
                // TransferCallback implementation would throw ClassCastException here and in
                // deliverResponse.
                if (transferCallback != null) {
                    int requestId = base.requestId;
                    ((FindStopMapFragment) transferCallback).onError(requestId, message);
                }
                return;
            }
            default:
                if (error != null) {
                    error.getMessage();
                }
                if ((VersionCheckTarget) this.callback != null) {
                    int requestId = base.requestId;
                }
                return;
        }
    }

    @Override
    public final void deliverResponse(Object response) {
        switch (this.kind) {
            case 0: {
                PreferableApiResult result = (PreferableApiResult) response;
                PreferableApiTarget target = (PreferableApiTarget) this.callback;
                if (target != null) {
                    NavDrawerActivity activity = target.activity;
                    // Writes only while the activity is not finishing and has started. Any
                    // exception inside is swallowed, which leaves the stored preferences as they
                    // were.
                    if (!activity.isFinishing()) {
                        try {
                            if (!activity.isFinishing() && activity.started) {
                                SharedPreferences.Editor editor = activity.prefs.edit();
                                // Stores the four result strings, in order, under the journey
                                // planner, departure, suggestion and deviation preference keys;
                                // apply saves them asynchronously.
                                editor.putString(activity.getString(R.string.preferred_journey_planer_api), result.primaryText);
                                editor.putString(activity.getString(R.string.preferred_departure_api), result.secondaryText);
                                editor.putString(activity.getString(R.string.preferred_suggestion_api), result.tertiaryText);
                                editor.putString(activity.getString(R.string.preferred_deviation_api), result.quaternaryText);
                                editor.apply();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                return;
            }
            case 1: {
                StreetViewResult result = (StreetViewResult) response;
                StreetViewCallback streetViewCallback = (StreetViewCallback) this.callback;
                if (streetViewCallback != null) {
                    streetViewCallback.onStreetViewLoaded(result);
                }
                return;
            }
            case 2: {
                TransferResult result = (TransferResult) response;
                TransferCallback transferCallback = (TransferCallback) this.callback;
                if (transferCallback != null) {
                    FindStopMapFragment fragment = (FindStopMapFragment) transferCallback;
                    // A null result, which Gson returns for an empty body, is ignored here.
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && result != null) {
                        // poll removes the head of recentStops even when the names differ, so each
                        // response uses up one queued stop.
                        Stop stop = (Stop) fragment.recentStops.poll();
                        if (stop != null) {
                            Transfer transfer = result.transfer;
                            // Lines and connections are copied only when the names match exactly,
                            // with case counted.
                            if (transfer.transferName.equals(stop.getName())) {
                                stop.setLines(transfer.transferLines);
                                stop.setConnections(transfer.transferStops);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                VersionResult result = (VersionResult) response;
                VersionCheckTarget target = (VersionCheckTarget) this.callback;
                if (target != null) {
                    NavDrawerActivity activity = target.activity;
                    if (!activity.isFinishing()) {
                        try {
                            if (!activity.isFinishing() && activity.started) {
                                boolean outdated = false;
                                String installedVersion = null;
                                try {
                                    // A NameNotFoundException leaves installedVersion null, and
                                    // that null is still passed to parseVersion.
                                    installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                                int[] installed = NavDrawerActivity.parseVersion(activity, installedVersion);
                                // A null result throws when result.version is read, and the outer
                                // catch swallows that exception.
                                int[] latest = NavDrawerActivity.parseVersion(activity, result.version);
                                // Indices 0, 1 and 2 of each parsed array are read. For example,
                                // installed 1.4.2 against latest 1.5.0 has equal majors and 4 < 5,
                                // so it is outdated. Installed 2.0.0 against 1.9.9 stays false
                                // because its major is higher.
                                int installedMajor = installed[0];
                                int latestMajor = latest[0];
                                // Compares major, minor and patch numbers in turn
                                if (installedMajor < latestMajor || installedMajor == latestMajor && installed[1] < latest[1]
                                        || installedMajor == latestMajor && installed[1] == latest[1] && installed[2] < latest[2]) {
                                    outdated = true;
                                }
                                SharedPreferences.Editor editor = activity.prefs.edit();
                                // The flag is written on every check, so a later up-to-date result
                                // resets it to false.
                                editor.putBoolean(activity.getString(R.string.using_old_version), outdated);
                                editor.apply();
                                if (outdated) {
                                    NavDrawerActivity.showUpdateNotice(activity);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final String getUrl() {
        // Volley uses getUrl for the connection and, by default, for the cache key, so the
        // stripped form applies to both.
        switch (this.kind) {
            case 2: {
                // For example, a URL ending in "?session=ab12&stop=5" becomes "?stop=5". The
                // pattern needs a following "&", so a session parameter at the end is kept, and a
                // null URL comes back null.
                String url = super.getUrl();
                // Leaves the session parameter out of the URL
                return url != null ? url.replaceFirst("session=\\w+&", "") : super.getUrl();
            }
            default:
                return super.getUrl();
        }
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        // Each kind decodes the body in its own branch. Every decoding failure caught here becomes
        // a ParseError response rather than a thrown exception.
        byte[] data = response.data;
        Map headers = response.headers;
        switch (this.kind) {
            case 0: {
                Response parsed;
                try {
                    // The charset comes from the response headers, read by HttpHeaderParser.
                    InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers));
                    PreferableApiResult result = (PreferableApiResult) ((Gson) this.parser)
                            .fromJson(reader, PreferableApiResult.class);
                    TimeUnit unit = TimeUnit.MINUTES;
                    // The two durations are 5 and 10 minutes, passed as 300000 and 600000
                    // milliseconds.
                    Cache.Entry entry = DeviationPrefs.getTimedCacheEntry(response, unit.toMillis(5L), unit.toMillis(10L));
                    parsed = Response.success(result, entry);
                } catch (UnsupportedEncodingException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                } catch (JsonParseException e) {
                    // Gson's JsonSyntaxException and JsonIOException both extend
                    // JsonParseException, so malformed JSON ends up here.
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                }
                return parsed;
            }
            case 1: {
                Response parsed;
                try {
                    // Latitude and longitude come from the query's originLabel and viaLabel
                    // strings. Double.parseDouble throws NumberFormatException for non-numeric
                    // labels, and this catch does not handle it.
                    Query query = (Query) this.parser;
                    String displayName = query.displayName;
                    String latitude = query.originLabel;
                    String longitude = query.viaLabel;
                    LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    // The response bytes go into the result unchanged.
                    StreetViewResult result = new StreetViewResult(displayName, position, data);
                    // Unlike the other kinds, caching here follows the server's own cache headers.
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    parsed = Response.success(result, entry);
                } catch (JsonParseException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                }
                return parsed;
            }
            case 2: {
                Response parsed;
                try {
                    // Decompresses with GZIPInputStream when Content-Encoding contains gzip in any
                    // letter case, and otherwise reads the bytes as they are. A corrupt gzip
                    // stream raises IOException, which becomes a ParseError.
                    String encoding = (String) headers.get("Content-Encoding");
                    BufferedReader reader = encoding != null && encoding.toLowerCase().contains("gzip")
                            ? new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)),
                            HttpHeaderParser.parseCharset(headers)))
                            : new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers)));
                    TransferResult result = (TransferResult) ((Gson) this.parser).fromJson(reader, TransferResult.class);
                    TimeUnit unit = TimeUnit.HOURS;
                    // 24 and 48 hours, passed as 86400000 and 172800000 milliseconds.
                    Cache.Entry entry = DeviationPrefs.getTimedCacheEntry(response, unit.toMillis(24L), unit.toMillis(48L));
                    parsed = Response.success(result, entry);
                } catch (UnsupportedEncodingException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                } catch (IOException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                } catch (JsonParseException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                }
                return parsed;
            }
            default: {
                Response parsed;
                try {
                    // Uses the same gzip handling as the transfer branch.
                    String encoding = (String) headers.get("Content-Encoding");
                    BufferedReader reader = encoding != null && encoding.toLowerCase().contains("gzip")
                            ? new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)),
                            HttpHeaderParser.parseCharset(headers)))
                            : new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers)));
                    VersionResult result = (VersionResult) ((Gson) this.parser).fromJson(reader, VersionResult.class);
                    TimeUnit unit = TimeUnit.MINUTES;
                    // 30 and 60 minutes, passed as 1800000 and 3600000 milliseconds.
                    Cache.Entry entry = DeviationPrefs.getTimedCacheEntry(response, unit.toMillis(30L), unit.toMillis(60L));
                    parsed = Response.success(result, entry);
                } catch (UnsupportedEncodingException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                } catch (IOException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                } catch (JsonParseException e) {
                    ParseError failure = new ParseError(e);
                    parsed = Response.error(failure);
                }
                return parsed;
            }
        }
    }
}
