/*
 * Receives a request's filtered suggestion result; failures arrive through the inherited error
 * method.
 */
package app.commute.suggest;

import callbacks.DataCallback;

import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;

public interface SuggestionCallback extends DataCallback {
    void onSuggestions(SuggestionResult result);
}
