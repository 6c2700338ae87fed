/*
 * Builds the suggestion request for a query by matching its URL against three known prefixes, each
 * selecting a response parser type, and registers that request with an optional future.
 */
package app.commute.suggest;

import app.layout.AxisHelperBase;

import app.callback.Callback;
import callbacks.DataCallback;

import com.jaldarel.stockholmcommute.service.Query;

import java.util.regex.Pattern;

import com.android.volley.Request;

import com.android.volley.toolbox.RequestFuture;

public final class SuggestionProvider extends AxisHelperBase {
    /**
     * Shared digit test used when filtering short stop names.
     */
    public static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");
    public static final Object Companion = new Object();

    public SuggestionProvider() {
        super(0);
    }

    @Override
    public final Request createRequest(Query query, Callback dataCallback, RequestFuture listener) {
        // The callback must be a SuggestionCallback or this cast throws.
        SuggestionCallback callback = (SuggestionCallback) dataCallback;
        String queryText = query.queryText;
        SlSuggestionFetcher fetcher;
        // Prefixes are tested in order; a URL matching none yields a null request, which is still
        // handed to the future and returned.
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
            listener.setRequest(fetcher);
        }
        return fetcher;
    }
}
