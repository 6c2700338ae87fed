/*
 * Watches text in search fields and reacts according to kind. For kinds 0 and 1, an edit clears
 * the chosen suggestion of the field being typed in before the change is applied. For any other
 * kind, each non-empty change schedules a stop search on a FindStopMapFragment, debounced through
 * the SearchHandler kept in the fragment's progressDialog field.
 */
package com.jaldarel.stockholmcommute;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import core.SearchHandler;

public final class FragmentTextWatcher implements TextWatcher {
    public final BaseFragment fragment;
    public final int kind;

    public FragmentTextWatcher(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (kind) {
            case 0: {
                DepartureSearchFragment r = (DepartureSearchFragment) fragment;

                // While the fragment is restoring saved text the stored suggestion is kept;
                // otherwise any edit invalidates it.
                if (!r.restoring) {
                    r.mDepartureSuggestion = null;
                    r.updateSearchButton();
                }

                break;
            }

            case 1: {
                JourneySearchFragment r2 = (JourneySearchFragment) fragment;

                if (!r2.restoringSuggestions) {
                    // The focused field decides which of the three suggestions is cleared.
                    if (r2.departureEditText.isFocused()) {
                        r2.mFromSuggestion = null;
                        r2.updateSearchButton();
                    } else if (r2.arrivalEditText.isFocused()) {
                        r2.mToSuggestion = null;
                        r2.updateSearchButton();
                    } else if (r2.viaEditText.isFocused()) {
                        r2.mViaSuggestion = null;
                        r2.updateSearchButton();
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
            case 1:
                break;

            default:
                // An empty field schedules nothing and leaves any pending search in place.
                if (s.length() >= 1) {
                    FindStopMapFragment r = (FindStopMapFragment) fragment;

                    // A handler is created when none exists or when its fragmentRef no longer
                    // returns this fragment.
                    if (r.progressDialog == null || r.progressDialog.fragmentRef.get() != r)
                        r.progressDialog = new SearchHandler(r);

                    // Cancelling the pending message before sending a new one means that typing
                    // "abc" quickly runs one search for "abc", 250 ms after the last key.
                    r.progressDialog.removeMessages(1);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.what = 1;
                    data.putString("trigger_query", s.toString());
                    msg.setData(data);

                    if (r.progressDialog == null || r.progressDialog.fragmentRef.get() != r)
                        r.progressDialog = new SearchHandler(r);

                    r.progressDialog.sendMessageDelayed(msg, 250L);
                }

                break;
        }
    }
}
