/*
 * Performs a GET to the query URL and turns the JSON body into a SuggestionResult, asking for gzip
 * and decompressing it when the response says so. The Gson instance uses the deserializer chosen
 * by the subclass for SuggestionResult, and the result is cached with a timed entry, stamped with
 * the source label and filtered before delivery. Success and failure each go first to the optional
 * future and then to the optional callback.
 */
package app.commute.suggest;

import android.util.Log;

import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import parsing.ResultDeserializer;

import com.android.volley.toolbox.RequestFuture;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class SuggestionRequest extends Request {
    public final SuggestionCallback callback;
    public final RequestFuture listener;
    public final Gson parser;
    public final SuggestionProvider provider;
    /**
     * When true, only suggestions of type 1 survive filtering.
     */
    public final boolean stopsOnly;
    /**
     * Copied into the result's text field after parsing.
     */
    public final String source;

    public SuggestionRequest(SuggestionProvider provider, String str, boolean stoppsOnly, String str2, ResultDeserializer typeAdapter, RequestFuture listener, SuggestionCallback dataCallback) {
        super(Method.GET, str, null);
        this.provider = provider;
        this.listener = listener;
        this.callback = dataCallback;
        this.stopsOnly = stoppsOnly;
        this.source = str2;
        // Registering the adapter for SuggestionResult makes every fromJson call for that class go
        // through it.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SuggestionResult.class, typeAdapter);
        this.parser = gsonBuilder.create();
    }

    @Override
    public final void deliverError(VolleyError volleyError) {
        // Stays empty when no error object is given; the callback gets the provider's request id
        // with this message.
        String str = "";
        if (volleyError != null) {
            str = volleyError.getMessage();
        }
        RequestFuture requestListener = this.listener;
        if (requestListener != null) {
            requestListener.onErrorResponse(volleyError);
        }
        SuggestionCallback suggestionCallback = this.callback;
        if (suggestionCallback != null) {
            Pattern pattern = SuggestionProvider.DIGITS_PATTERN;
            suggestionCallback.onError(provider.requestId, str);
        }
    }

    @Override
    public final void deliverResponse(Object o) {
        SuggestionResult suggestionResult = (SuggestionResult) o;
        // The future is completed before the callback sees the result.
        RequestFuture requestListener = this.listener;
        if (requestListener != null) {
            requestListener.onResponse(suggestionResult);
        }
        SuggestionCallback suggestionCallback = this.callback;
        if (suggestionCallback != null) {
            suggestionCallback.onSuggestions(suggestionResult);
        }
    }

    @Override
    public final Map getHeaders() {
        Map emptyMap = Collections.emptyMap();
        if (emptyMap == null || emptyMap.equals(Collections.emptyMap())) {
            // Collections.emptyMap is immutable, so headers go into a new HashMap before the
            // encoding header is added.
            emptyMap = new HashMap<String, String>();
        }
        emptyMap.put("Accept-Encoding", "gzip, deflate");
        return emptyMap;
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        Map headers = response.headers;
        BufferedReader reader;

        try {
            String contentEncoding = (String) headers.get("Content-Encoding");
            byte[] byteArr = response.data;
            // Decompress only when Content-Encoding mentions gzip, case-insensitively; otherwise
            // read the bytes directly, in the charset from the headers or Volley's default.
            if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(byteArr)), HttpHeaderParser.parseCharset(headers)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(byteArr), HttpHeaderParser.parseCharset(headers)));
            }

            SuggestionResult suggestionResult = (SuggestionResult) parser.fromJson(reader, SuggestionResult.class);
            // Cache lifetimes of 24 and 48 hours in milliseconds, that is 86,400,000 and
            // 172,800,000.
            Cache.Entry cacheEntry = DeviationPrefs.getTimedCacheEntry(response, TimeUnit.HOURS.toMillis(24), TimeUnit.HOURS.toMillis(48));
            Response parsed = Response.success(suggestionResult, cacheEntry);
            // The Response holds this same object, so setting text and filtering after success
            // still change what is delivered.
            suggestionResult.text = source;

            filterSuggestions(suggestionResult);

            return parsed;
        } catch (UnsupportedEncodingException encodingException) {
            ParseError error = new ParseError(encodingException);
            return Response.error(error);
        } catch (IOException ioException) {
            ParseError error = new ParseError(ioException);
            return Response.error(error);
        } catch (JsonParseException e) {
            Log.e("Stockholm Commute", e.getMessage());
            ParseError error = new ParseError(e);
            return Response.error(error);
        }
    }

    // Drops suggestions with short names; type 2 names shorter than 8 need a digit.
    public final void filterSuggestions(SuggestionResult suggestionResult) {
        // Stops-only mode drops every non-type-1 item before any name check. Otherwise, for
        // example, a type 2 name "Abcde" (5 chars, no digit) is removed, "Ab 12" is kept, and any
        // type 2 name of 8 or more chars is kept.
        Iterator iterator = suggestionResult.suggestions.iterator();
        while (iterator.hasNext()) {
            Suggestion suggestion = (Suggestion) iterator.next();
            if (this.stopsOnly && suggestion.type != 1) {
                iterator.remove();
            } else if (suggestion.name.length() < 5) {
                iterator.remove();
            } else if (suggestion.type == 2) {
                String name = suggestion.name;
                if (name.length() < 8 && !SuggestionProvider.DIGITS_PATTERN.matcher(name).find()) {
                    iterator.remove();
                }
            }
        }
    }
}
