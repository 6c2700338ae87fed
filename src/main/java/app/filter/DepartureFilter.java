/*
 * An Android Filter whose performFiltering runs on the filter's worker thread and whose
 * publishResults runs on the UI thread. For the typeahead kinds, the worker builds a search query
 * from the typed text, sends it through the shared queue and blocks until it completes.
 * publishResults then replaces the SuggestionAdapter's rows with the results. Any path that leaves
 * values null keeps the list unchanged: kind 0, a null constraint, a lowered flag, a missing
 * activity, a null request or a failed wait.
 */
package app.filter;

import android.widget.Filter;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.commute.suggest.SuggestionProvider;
import app.layout.AxisHelperBase;
import app.ui.SuggestionAdapter;
import app.ui2.DepartureSearchAdapter;
import app.ui2.JourneySearchAdapter;
import search.SearchQueryBuilder;

/**
 * Filter of the app's list adapters; kind selects the adapter and what filtering does.
 * Kind 0 (DepartureAdapter) keeps the list as it is. Kinds 1 (DepartureSearchAdapter, stops only)
 * and 2 (JourneySearchAdapter, stops and addresses) are the typeahead: the typed text is looked up
 * through the adapter's SuggestionProvider, unless the adapter's flag says the text was set by the
 * app (then the flag is lowered and nothing is looked up).
 */
public final class DepartureFilter extends Filter {
    public final Object adapter;
    public final int kind;

    /**
     * Gives kind 0, for which filtering leaves the adapter's rows alone.
     */
    public DepartureFilter(Object adapter) {
        this(adapter, 0);
    }

    public DepartureFilter(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (kind == 0 || constraint == null) {
            return results;
        }

        FragmentActivity activity;
        SuggestionProvider provider;
        if (kind == 1) {
            DepartureSearchAdapter departureAdapter = (DepartureSearchAdapter) adapter;
            // The flag suppresses exactly one filtering pass. It is lowered here, so the next
            // typed text is looked up again.
            if (departureAdapter.filterActive) {
                departureAdapter.filterActive = false;
                return results;
            }
            activity = departureAdapter.fragment.getActivity();
            provider = departureAdapter.filterHelper;
        } else {
            JourneySearchAdapter journeyAdapter = (JourneySearchAdapter) adapter;
            if (journeyAdapter.suppressActive) {
                journeyAdapter.suppressActive = false;
                return results;
            }
            activity = journeyAdapter.fragment.getActivity();
            provider = journeyAdapter.filterHelper;
        }
        // A fragment that is no longer attached has no activity, so no query is sent.
        if (activity == null) {
            return results;
        }

        SearchQueryBuilder builder = new SearchQueryBuilder();
        // The text is trimmed and lowercased before the lookup, so "  Abc " is searched as "abc".
        builder.text = constraint.toString().trim().toLowerCase();
        builder.stopsOnly = kind == 1;
        // Runs on the filter's worker thread, so the request is waited for here.
        RequestFuture<Object> future = RequestFuture.newFuture();
        Request request = provider.createRequest(builder.build(activity, false), null, future);
        if (request == null) {
            return results;
        }
        AxisHelperBase.init(activity);
        AxisHelperBase.queue.add(request);
        try {
            // Waits at most 20 seconds. A timeout, an interruption or a failed request lands in
            // the catch, and the results come back empty.
            SuggestionResult result = (SuggestionResult) future.get(20, TimeUnit.SECONDS);
            if (result != null && result.suggestions != null) {
                results.values = result.suggestions;
                results.count = result.suggestions.size();
            }
        } catch (Exception e) {
            // No suggestions: the list keeps what it shows.
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (kind == 0 || results == null || results.values == null) {
            return;
        }
        // Both typeahead adapters are used as a SuggestionAdapter here. Change notification is
        // turned off so that clear and addFiltered do not each redraw the list. The single
        // notifyDataSetChanged redraws once and, in ArrayAdapter, turns notification back on.
        SuggestionAdapter suggestionAdapter = (SuggestionAdapter) adapter;
        suggestionAdapter.setNotifyOnChange(false);
        suggestionAdapter.clear();
        suggestionAdapter.addFiltered((List<Stop>) results.values, constraint == null ? null : constraint.toString());
        suggestionAdapter.notifyDataSetChanged();
    }
}
