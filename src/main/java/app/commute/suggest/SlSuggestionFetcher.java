package app.commute.suggest;

import com.jaldarel.stockholmcommute.service.Query;

import parsing.ResultDeserializer;

import com.android.volley.toolbox.RequestFuture;

public final class SlSuggestionFetcher extends SuggestionRequest {
    /**
     * The query text is the request URL, flagged is the stops-only flag, and originLabel
     * becomes the result text.
     */
    public SlSuggestionFetcher(SuggestionProvider provider, Query query, RequestFuture listener, SuggestionCallback callback, int type) {
        super(provider, query.queryText, query.flagged, query.originLabel, parserFor(type), listener, callback);
    }

    /**
     * Type 1 uses deserializer 4, type 2 uses 5, and any other type uses 3.
     */
    private static ResultDeserializer parserFor(int type) {
        switch (type) {
            case 1:
                return new ResultDeserializer(4);
            case 2:
                return new ResultDeserializer(5);
            default:
                return new ResultDeserializer(3);
        }
    }
}
