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
import callbacks.ResultCallback;
import json.ObjectParser;
import json.ParseException;
import json.ParserBuilder;
import network.CacheEntry;
import network.NetworkRequest;
import network.NetworkResponse;
import network.ParseFailure;
import network.ParsedResponse;
import network.RequestError;
import streetview.StreetViewCallback;
import transfers.TransferCallback;
import v4.HeaderParser;

/**
 * One request type for four API calls. The kind set by the constructor picks the parser, the cache
 * lifetime and the callback: 0 for the preferred APIs, 1 for street view, 2 for transfers and 3
 * for the version check, which the default branches handle.
 */
public final class ApiRequest extends NetworkRequest {

    /**
     * Only the constructors set this, to 0, 1, 2 or 3. Any value other than 0 to 2 falls through
     * to the version-check branches.
     */
    public final int kind;
    public final AxisHelper listener;
    // The response parser, or the query itself for street view requests
    public final Object parser;
    public final ResultCallback callback;

    /**
     * Builds a parser with PreferableApiResult registered. The other JSON constructors follow the
     * same pattern with their own result class.
     */
    public ApiRequest(AxisHelper listener, Query query, PreferableApiTarget target) {
        super(query.queryText);
        ParserAdapter adapter = new ParserAdapter(2);
        this.kind = 0;
        this.listener = listener;
        this.callback = target;
        ParserBuilder builder = new ParserBuilder();
        builder.register(PreferableApiResult.class, adapter);
        this.parser = builder.build();
    }

    public ApiRequest(AxisHelper listener, Query query, TransferCallback transferCallback) {
        super(query.queryText);
        ParserAdapter adapter = new ParserAdapter(6);
        this.kind = 2;
        this.listener = listener;
        this.callback = transferCallback;
        ParserBuilder builder = new ParserBuilder();
        builder.register(TransferResult.class, adapter);
        this.parser = builder.build();
    }

    public ApiRequest(AxisHelper listener, Query query, VersionCheckTarget target) {
        super(query.queryText);
        ParserAdapter adapter = new ParserAdapter(7);
        this.kind = 3;
        this.listener = listener;
        this.callback = target;
        ParserBuilder builder = new ParserBuilder();
        builder.register(VersionResult.class, adapter);
        this.parser = builder.build();
    }

    /**
     * No JSON parser is built here. The query is kept instead, because parseNetworkResponse reads
     * the display name and coordinates from it.
     */
    public ApiRequest(AxisHelper listener, Query query, StreetViewCallback streetViewCallback) {
        super(query.queryText);
        this.kind = 1;
        this.listener = listener;
        this.parser = query;
        this.callback = streetViewCallback;
    }

    @Override
    public final void deliverError(RequestError error) {
        String message = "";
        AxisHelperBase base = this.listener;
        switch (this.kind) {
            case 0:
                if (error != null) {
                    error.getMessage();
                }
                if ((PreferableApiTarget) this.callback != null) {
                    int requestId = base.requestId;
                }
                return;
            // Street view and transfer callbacks get the listener's request id and the error
            // message, which is empty when the error is null.
            case 1: {
                if (error != null) {
                    message = error.getMessage();
                }
                StreetViewCallback streetViewCallback = (StreetViewCallback) this.callback;
                if (streetViewCallback != null) {
                    streetViewCallback.onQueryError(base.requestId, message);
                }
                return;
            }
            case 2: {
                if (error != null) {
                    message = error.getMessage();
                }
                TransferCallback transferCallback = (TransferCallback) this.callback;
                if (transferCallback != null) {
                    // The transfer callback must be a FindStopMapFragment, or this cast throws
                    // ClassCastException.
                    int requestId = base.requestId;
                    ((FindStopMapFragment) transferCallback).onQueryError(requestId, message);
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
                    if (!activity.isFinishing()) {
                        // Writes only while the activity is not finishing and has started. Any
                        // exception raised while writing is dropped.
                        try {
                            if (!activity.isFinishing() && activity.started) {
                                SharedPreferences.Editor editor = activity.preferences.edit();
                                // The four preferred API names go under resource-string keys.
                                // apply() commits them asynchronously.
                                editor.putString(activity.getString(R.string.preferred_journey_planer_api), result.journeyPlannerApi);
                                editor.putString(activity.getString(R.string.preferred_departure_api), result.departureApi);
                                editor.putString(activity.getString(R.string.preferred_suggestion_api), result.suggestionApi);
                                editor.putString(activity.getString(R.string.preferred_deviation_api), result.deviationApi);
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
                    streetViewCallback.onStreetView(result);
                }
                return;
            }
            case 2: {
                TransferResult result = (TransferResult) response;
                TransferCallback transferCallback = (TransferCallback) this.callback;
                if (transferCallback != null) {
                    FindStopMapFragment fragment = (FindStopMapFragment) transferCallback;
                    if (fragment.getHostActivity() != null && !fragment.getHostActivity().isFinishing() && result != null) {
                        // poll() removes the head stop even when its name differs, so each
                        // transfer response uses up exactly one queued stop.
                        Stop stop = (Stop) fragment.recentStops.poll();
                        if (stop != null) {
                            Transfer transfer = result.transfer;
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
                                    // If the package is not found, installedVersion stays null and
                                    // is passed to parseVersion as null.
                                    installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                                int[] installed = NavDrawerActivity.parseVersion(activity, installedVersion);
                                int[] latest = NavDrawerActivity.parseVersion(activity, result.version);
                                // Both arrays are indexed 0 to 2, so parseVersion must return at
                                // least three parts. For example, installed {2,3,1} against latest
                                // {2,4,0} is outdated because minor 3 is less than 4, while equal
                                // versions stay current.
                                int installedMajor = installed[0];
                                int latestMajor = latest[0];
                                // Compares major, minor and patch numbers in turn
                                if (installedMajor < latestMajor || installedMajor == latestMajor && installed[1] < latest[1]
                                        || installedMajor == latestMajor && installed[1] == latest[1] && installed[2] < latest[2]) {
                                    outdated = true;
                                }
                                // The flag is written on every check, so a current result clears a
                                // true stored by an earlier one.
                                SharedPreferences.Editor editor = activity.preferences.edit();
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
        switch (this.kind) {
            case 2: {
                // Only the first match is removed, and only when an '&' follows it. For example,
                // "q?session=ab1&x=2" becomes "q?x=2", but a trailing "&session=ab1" is kept.
                String url = this.url;
                // Leaves the session parameter out of the URL
                return url != null ? url.replaceFirst("session=\\w+&", "") : super.getUrl();
            }
            default:
                return super.getUrl();
        }
    }

    @Override
    public final ParsedResponse parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        Map headers = response.headers;
        switch (this.kind) {
            case 0: {
                ParsedResponse parsed;
                try {
                    // This branch does not handle gzip. The body is decoded with the charset taken
                    // from the headers.
                    InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(data), HeaderParser.parseCharset(headers));
                    PreferableApiResult result = (PreferableApiResult) ((ObjectParser) this.parser)
                            .parse(reader, PreferableApiResult.class);
                    TimeUnit unit = TimeUnit.MINUTES;
                    // Passes 5 and 10 minutes, that is 300000 and 600000 ms, as the two expiry
                    // values.
                    CacheEntry entry = HeaderParser.parseCacheHeadersWithExpiry(response, unit.toMillis(5L), unit.toMillis(10L));
                    parsed = new ParsedResponse(result, entry);
                } catch (UnsupportedEncodingException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                } catch (ParseException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                }
                return parsed;
            }
            case 1: {
                ParsedResponse parsed;
                try {
                    Query query = (Query) this.parser;
                    String displayName = query.displayName;
                    // These labels hold latitude and longitude as decimal strings. A non-numeric
                    // or null value throws an unchecked exception that the ParseException handler
                    // does not catch.
                    String latitude = query.originLabel;
                    String longitude = query.viaLabel;
                    LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    // The raw response bytes are handed over undecoded.
                    StreetViewResult result = new StreetViewResult(displayName, position, data);
                    CacheEntry entry = HeaderParser.parseCacheHeaders(response);
                    parsed = new ParsedResponse(result, entry);
                } catch (ParseException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                }
                return parsed;
            }
            case 2: {
                ParsedResponse parsed;
                try {
                    String encoding = (String) headers.get("Content-Encoding");
                    // The check is case-insensitive and matches any Content-Encoding that contains
                    // "gzip", such as "x-gzip".
                    BufferedReader reader = encoding != null && encoding.toLowerCase().contains("gzip")
                            ? new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)),
                            HeaderParser.parseCharset(headers)))
                            : new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HeaderParser.parseCharset(headers)));
                    TransferResult result = (TransferResult) ((ObjectParser) this.parser).parse(reader, TransferResult.class);
                    TimeUnit unit = TimeUnit.HOURS;
                    // Passes 24 and 48 hours, that is 86400000 and 172800000 ms.
                    CacheEntry entry = HeaderParser.parseCacheHeadersWithExpiry(response, unit.toMillis(24L), unit.toMillis(48L));
                    parsed = new ParsedResponse(result, entry);
                } catch (UnsupportedEncodingException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                } catch (IOException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                } catch (ParseException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                }
                return parsed;
            }
            default: {
                ParsedResponse parsed;
                try {
                    String encoding = (String) headers.get("Content-Encoding");
                    BufferedReader reader = encoding != null && encoding.toLowerCase().contains("gzip")
                            ? new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)),
                            HeaderParser.parseCharset(headers)))
                            : new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HeaderParser.parseCharset(headers)));
                    VersionResult result = (VersionResult) ((ObjectParser) this.parser).parse(reader, VersionResult.class);
                    TimeUnit unit = TimeUnit.MINUTES;
                    // Passes 30 and 60 minutes, that is 1800000 and 3600000 ms.
                    CacheEntry entry = HeaderParser.parseCacheHeadersWithExpiry(response, unit.toMillis(30L), unit.toMillis(60L));
                    parsed = new ParsedResponse(result, entry);
                } catch (UnsupportedEncodingException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                } catch (IOException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                } catch (ParseException e) {
                    ParseFailure failure = new ParseFailure(e);
                    parsed = new ParsedResponse(failure);
                }
                return parsed;
            }
        }
    }
}
