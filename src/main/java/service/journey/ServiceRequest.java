/*
 * A base Volley GET request that decodes a JSON body, possibly gzip-compressed, through a Gson
 * instance holding the supplied parser. It then passes the result or the error to an optional
 * RequestFuture and a typed callback. The constructor overload fixes kind: an
 * IntermediateStopsCallback gives kind 0 and IntermediateStopsResult, a RouteCallback gives kind 1
 * and RouteResult. Volley calls parseNetworkResponse first and then routes its outcome to
 * deliverResponse or deliverError, which notify the listener before the callback. Parsed results
 * are cached with times taken from DeviationPrefs.
 */
package service.journey;

import app.layout.AxisHelper;

import callbacks.RequestCallback;

import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;
import com.jaldarel.stockholmcommute.service.route.RouteResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import parser.BaseParser;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.android.volley.Request;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.RequestFuture;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import com.android.volley.toolbox.HttpHeaderParser;

import routing.RouteCallback;

public abstract class ServiceRequest extends Request {
    /**
     * 0 for intermediate stops, 1 for routes; every method switches on it to choose the result
     * type and the callback cast.
     */
    public final int kind;
    /**
     * Supplies the requestId passed to the callback's onError.
     */
    public final AxisHelper source;
    public final RequestFuture listener;
    public final RequestCallback callback;
    public final Gson mapper;

    public ServiceRequest(AxisHelper source, String url, BaseParser parser, RequestFuture listener, IntermediateStopsCallback callback) {
        // No Volley error listener is given, so errors reach the callbacks only through the
        // deliverError override.
        super(Method.GET, url, null);
        this.kind = 0;
        this.source = source;
        this.listener = listener;
        this.callback = callback;

        final GsonBuilder builder = new GsonBuilder();
        // Registering the parser for IntermediateStopsResult makes mapper.fromJson for that class
        // read with it.
        builder.registerTypeAdapter(IntermediateStopsResult.class, parser);
        this.mapper = builder.create();
    }

    public ServiceRequest(AxisHelper source, String url, BaseParser parser, RequestFuture listener, RouteCallback callback) {
        super(Method.GET, url, null);
        this.kind = 1;
        this.source = source;
        this.listener = listener;
        this.callback = callback;

        final GsonBuilder builder = new GsonBuilder();
        // The route overload registers the parser for RouteResult instead.
        builder.registerTypeAdapter(RouteResult.class, parser);
        this.mapper = builder.create();
    }

    @Override
    public void deliverError(VolleyError error) {
        switch (this.kind) {
            case 0: {
                // A null error is still passed to the listener, while the callback gets an empty
                // message.
                final String msg = error != null ? error.getMessage() : "";
                if (this.listener != null) {
                    this.listener.onErrorResponse(error);
                }
                // The cast matches the constructor that set kind 0.
                final IntermediateStopsCallback callback = (IntermediateStopsCallback) this.callback;
                if (callback != null) {
                    callback.onError(this.source.requestId, msg);
                    break;
                }
                break;
            }
            default: {
                final String message;
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = "";
                }
                if (this.listener != null) {
                    this.listener.onErrorResponse(error);
                }
                final RouteCallback callback2 = (RouteCallback) this.callback;
                if (callback2 != null) {
                    callback2.onError(this.source.requestId, message);
                }
                break;
            }
        }
    }

    @Override
    public void deliverResponse(Object object) {
        switch (this.kind) {
            case 0: {
                // The listener is notified first, then the callback receives the result cast to
                // the type for this kind.
                if (this.listener != null) {
                    this.listener.onResponse(object);
                }
                final IntermediateStopsCallback callback = (IntermediateStopsCallback) this.callback;
                if (callback != null) {
                    callback.onStopsLoaded((IntermediateStopsResult) object);
                    break;
                }
                break;
            }
            default: {
                if (this.listener != null) {
                    this.listener.onResponse(object);
                }
                final RouteCallback callback2 = (RouteCallback) this.callback;
                if (callback2 != null) {
                    callback2.applyRouteResult((RouteResult) object);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public Map getHeaders() {
        // Each call returns a new mutable map that asks for compressed bodies; both kinds send the
        // same header.
        switch (this.kind) {
            case 0: {
                Map params = Collections.emptyMap();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap();
                }
                params.put("Accept-Encoding", "gzip, deflate");
                return params;
            }
            default: {
                Map params = Collections.emptyMap();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap();
                }
                params.put("Accept-Encoding", "gzip, deflate");
                return params;
            }
        }
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        final byte[] data = response.data;
        final Map<String, String> headers2 = response.headers;
        switch (this.kind) {
            case 0: {
                try {
                    final String encoding = headers2.get("Content-Encoding");
                    final BufferedReader bufferedReader;
                    // The header is lowercased, so any case of gzip selects GZIPInputStream.
                    // Otherwise the bytes are read as they are, with the charset from
                    // HttpHeaderParser.parseCharset.
                    if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                        bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), HttpHeaderParser.parseCharset(headers2)));
                    } else {
                        bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers2)));
                    }
                    final IntermediateStopsResult parsedResult = (IntermediateStopsResult) this.mapper.fromJson(bufferedReader, IntermediateStopsResult.class);
                    final TimeUnit minutes = TimeUnit.MINUTES;
                    // The two durations are 900000 and 1200000 milliseconds, passed with the
                    // response to DeviationPrefs.getTimedCacheEntry.
                    final Cache.Entry cacheEntry = DeviationPrefs.getTimedCacheEntry(response, minutes.toMillis(15L), minutes.toMillis(20L));
                    return Response.success(parsedResult, cacheEntry);
                }
                catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                catch (IOException e2) {
                    return Response.error(new ParseError(e2));
                }
                catch (JsonParseException e3) {
                    return Response.error(new ParseError(e3));
                }
            }
            default: {
                try {
                    final String encoding2 = headers2.get("Content-Encoding");
                    final BufferedReader bufferedReader;
                    if (encoding2 != null && encoding2.toLowerCase().contains("gzip")) {
                        bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), HttpHeaderParser.parseCharset(headers2)));
                    } else {
                        bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), HttpHeaderParser.parseCharset(headers2)));
                    }
                    // Same steps as kind 0, decoding a RouteResult instead.
                    final RouteResult parsedResult = (RouteResult) this.mapper.fromJson(bufferedReader, RouteResult.class);
                    final TimeUnit minutes = TimeUnit.MINUTES;
                    final Cache.Entry cacheEntry = DeviationPrefs.getTimedCacheEntry(response, minutes.toMillis(15L), minutes.toMillis(20L));
                    return Response.success(parsedResult, cacheEntry);
                }
                catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                catch (IOException e2) {
                    return Response.error(new ParseError(e2));
                }
                catch (JsonParseException e3) {
                    return Response.error(new ParseError(e3));
                }
            }
        }
    }
}
