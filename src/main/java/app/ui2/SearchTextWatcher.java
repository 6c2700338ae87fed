/*
 * Debounces typing in the search field of an EmptyDetailsFragment. Non-empty text shows the clear
 * button. With two or more characters it cancels the running suggestion load and any pending
 * search, shows progress and schedules a new search 300 ms later on the main thread. Shorter text
 * clears the results instead.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import compat.SearchRunnable;

public final class SearchTextWatcher implements TextWatcher {

    public SearchRunnable pendingSearch;
    public final EmptyDetailsFragment owner;
    public final Handler handler;

    public SearchTextWatcher(EmptyDetailsFragment fragment) {
        owner = fragment;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void afterTextChanged(Editable text) {
        int length = text.length();
        if (length > 0) {
            owner.clearButton.setVisibility(View.VISIBLE);
        } else {
            owner.clearButton.setVisibility(View.INVISIBLE);
        }
        if (text.length() > 1) {
            owner.suggestionLoader.cancel();
            // Dropping the earlier runnable means only the last edit within 300 ms searches; two
            // keystrokes 100 ms apart run a single search.
            handler.removeCallbacks(pendingSearch);
            owner.progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(pendingSearch = new SearchRunnable(this, 3, text), 300);
            return;
        }
        int mode = EmptyDetailsFragment.DEFAULT_MODE;
        owner.clearResults();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int replaced, int inserted) {

    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int replaced, int inserted) {
    }

}
