/*
 * Dispatches view clicks for two fragment types using an integer kind fixed at construction. Kinds
 * 0, 1 and 2 cast the fragment to DepartureSearchFragment, and any other kind casts it to
 * DepartureParallaxListFragment, so a kind that does not match the fragment throws
 * ClassCastException on the first click. Each branch works directly on the fragment's public
 * fields and methods.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.dialog.FindStopDialogFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final BaseFragment fragment;
    /**
     * Selects the branch in onClick: 0 handles the search and clear buttons, 1 opens the stop
     * dialog, and 2 handles the nearby-stop button.
     */
    public final int kind;

    public FragmentClickListener(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                DepartureSearchFragment r = (DepartureSearchFragment) fragment;

                if (v.equals(r.searchButton)) {
                    r.onStopSelected(r.mDepartureSuggestion);
                }
                else if (v.equals(r.clearButton)) {
                    // Clearing also drops the stored suggestion and refreshes the button, so the
                    // search button stops acting on the previous stop.
                    r.stopEditText.setText("");
                    r.mDepartureSuggestion = null;
                    r.updateSearchButton();
                }

                break;
            }

            case 1: {
                DepartureSearchFragment r = (DepartureSearchFragment) fragment;
                InputMethodManager inputManager = (InputMethodManager) r.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden before the dialog opens; this step is skipped if the
                // service lookup returns null.
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(r.stopEditText.getWindowToken(), 0);

                FindStopDialogFragment dialog = new FindStopDialogFragment();
                dialog.dismissListener = r.stopTextWatcher;
                dialog.show(r.getParentFragmentManager(), "LocationDialogFragment");
                break;
            }

            case 2:
                DepartureSearchFragment r = (DepartureSearchFragment) fragment;

                // Nothing happens while no nearby stop is known.
                if (v == r.nearbySearchButton && r.nearbyStop != null) {
                    r.setSuggestion(r.nearbyStop);
                    r.onStopSelected(r.nearbyStop);
                }

                break;

            default:
                DepartureParallaxListFragment r2 = (DepartureParallaxListFragment) fragment;

                if (v == r2.searchButton) {
                    r2.listener.onSearchClicked();
                }

                break;
        }
    }
}
