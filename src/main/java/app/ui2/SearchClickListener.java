/*
 * Handles button clicks for an EmptyDetailsFragment: mode 0 empties the search text and clears the
 * results, and any other mode pops the parent fragment back stack to leave the screen.
 */
package app.ui2;

import android.view.View;

public final class SearchClickListener implements View.OnClickListener {

    public final int mode;
    public final EmptyDetailsFragment owner;

    public SearchClickListener(EmptyDetailsFragment fragment, int variant) {
        mode = variant;
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.searchEditText.setText("");
                owner.clearResults();
                break;
            default:
                int defaultMode = EmptyDetailsFragment.DEFAULT_MODE;
                owner.getParentFragmentManager().popBackStack();
        }
    }
}
