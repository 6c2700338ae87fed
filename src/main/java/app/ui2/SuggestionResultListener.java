/*
 * Receives suggestion search results for an EmptyDetailsFragment and hides its progress bar.
 * Nothing is applied once the activity is gone or finishing. A null result keeps the progress bar
 * visible, and a null or empty suggestion list leaves the adapter's earlier suggestions in place.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;

import java.util.ArrayList;

import app.commute.suggest.SuggestionCallback;

public final class SuggestionResultListener implements SuggestionCallback {

    public final EmptyDetailsFragment owner;

    public SuggestionResultListener(EmptyDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onProgress(int loadingState) { }

    @Override
    public final void onError(int errorCode, String message) {
        Activity activity = owner.getActivity();

        if (activity != null && !activity.isFinishing()) {
            // Errors only hide the progress bar; the suggestions already shown are kept.
            owner.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onSuggestions(SuggestionResult result) {
        Activity activity = owner.getActivity();
        if (activity == null) return;
        if (activity.isFinishing()) return;
        if (result == null) return;
        owner.progressBar.setVisibility(View.INVISIBLE);
        ArrayList suggestions = result.suggestions;
        if (suggestions == null) return;
        if (suggestions.isEmpty()) return;
        owner.suggestionAdapter.setSuggestions(suggestions);
    }
}
