package app.commute.suggest;

import app.layout.AxisHelperBase;

import callbacks.DataCallback;

import com.jaldarel.stockholmcommute.service.Query;

import java.util.regex.Pattern;

import network.HttpRequest;

import requests.RequestListener;

public final class SuggestionProvider extends AxisHelperBase {
    /**
     * Used with find(), so a single digit anywhere in the name is enough.
     */
    public static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    public SuggestionProvider() {
        super(0);
    }

    @Override
    public final HttpRequest createRequest(Query query, DataCallback dataCallback, RequestListener listener) {
        // Throws ClassCastException unless the callback is a SuggestionCallback.
        SuggestionCallback callback = (SuggestionCallback) dataCallback;
        String queryText = query.queryText;
        SlSuggestionFetcher fetcher;
        if (queryText.startsWith("https://sl.se")) {
            fetcher = new SlSuggestionFetcher(this, query, listener, callback, 0);
        } else if (queryText.startsWith("https://journeyplanner.integration.sl.se")) {
            fetcher = new SlSuggestionFetcher(this, query, listener, callback, 2);
        } else if (queryText.startsWith("https://api.tfl.gov.uk/StopPoint/Search")) {
            fetcher = new SlSuggestionFetcher(this, query, listener, callback, 1);
        } else {
            fetcher = null;
        }
        if (listener != null) {
            listener.request = fetcher;
        }
        return fetcher;
    }
}
