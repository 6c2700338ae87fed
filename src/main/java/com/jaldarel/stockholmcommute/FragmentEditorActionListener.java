/*
 * Handles keyboard action keys in the stop fields of the departure search (kind 0) and journey
 * search (any other kind) fragments. When the user presses the action key without having picked a
 * suggestion, the adapter's firstMatch is taken as the pick. On the final field a search starts if
 * the search button is enabled. Returning true tells the TextView the action was consumed; every
 * other path returns false.
 */
package com.jaldarel.stockholmcommute;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.ui2.DepartureSearchAdapter;
import app.ui2.JourneySearchAdapter;

public final class FragmentEditorActionListener implements TextView.OnEditorActionListener {
    public final BaseFragment fragment;
    public final int kind;

    public FragmentEditorActionListener(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (kind) {
            case 0:
                DepartureSearchFragment r = (DepartureSearchFragment) fragment;

                // Action id 3 is EditorInfo.IME_ACTION_SEARCH.
                if (textView == r.stopEditText && (actionId == 3)) {
                    // A suggestion already chosen from the list is kept; only an empty choice
                    // falls back to the adapter's first match.
                    if (r.mDepartureSuggestion == null) {
                        DepartureSearchAdapter adapter = (DepartureSearchAdapter) r.stopEditText.getAdapter();
                        r.setSuggestion(adapter.firstMatch);
                    }

                    // The button's enabled state serves as the check that a usable stop is set; if
                    // it is disabled the key falls through and false is returned.
                    if (r.searchButton.isEnabled()) {
                        r.onStopSelected(r.mDepartureSuggestion);
                        return true;
                    }
                }

                break;

            default:
                JourneySearchFragment r2 = (JourneySearchFragment) fragment;

                // The departure and via fields only fill their suggestion on Next and never start
                // a search.
                if (textView == r2.departureEditText && (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    if (r2.mFromSuggestion == null) {
                        JourneySearchAdapter adapter = (JourneySearchAdapter) r2.departureEditText.getAdapter();
                        r2.setFromSuggestion(adapter.firstMatch);
                    }
                }
                else if (textView == r2.viaEditText && (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    if (r2.mViaSuggestion == null) {
                        JourneySearchAdapter adapter = (JourneySearchAdapter) r2.viaEditText.getAdapter();
                        r2.setViaSuggestion(adapter.firstMatch);
                    }
                }
                else if (textView == r2.arrivalEditText && (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (r2.mToSuggestion == null) {
                        JourneySearchAdapter adapter = (JourneySearchAdapter) r2.arrivalEditText.getAdapter();
                        r2.setToSuggestion(adapter.firstMatch);
                    }

                    if (r2.searchButton.isEnabled()) {
                        r2.searchJourney();
                        return true;
                    }
                }

                break;
        }

        return false;
    }
}
