/*
 * Gathers a search box's views, its suggestion loader and its result list as public fields, with
 * one reset operation that checks each field for null before using it.
 */
package app.ui2;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.commute.suggest.SuggestionProvider;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

/**
 * DepartureActivity's details pane while no stop is shown (an empty view). The search members are
 * the ones SearchClickListener, SearchTextWatcher and SuggestionResultListener work on; nothing
 * creates those views yet, so they stay null.
 */
public class EmptyDetailsFragment extends BaseFragment {
    public static final int DEFAULT_MODE = 0;

    public EditText searchEditText;
    public View clearButton;
    public View progressBar;
    public SuggestionProvider suggestionLoader;
    public SuggestionList suggestionAdapter;

    /**
     * The list that shows the suggestions found for the search text.
     */
    public interface SuggestionList {
        /**
         * Receives a whole new list each time, and clearResults passes an empty one.
         */
        void setSuggestions(ArrayList suggestions);
    }

    /**
     * Stops the search in progress and empties the suggestion list.
     */
    public void clearResults() {
        // The loader is cancelled before the list is emptied. Each step checks its own field, so
        // the reset works while any of them is still null.
        if (suggestionLoader != null) {
            suggestionLoader.cancel();
        }
        if (progressBar != null) {
            // INVISIBLE keeps the bar's space in the layout, so the views around it do not shift.
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (suggestionAdapter != null) {
            suggestionAdapter.setSuggestions(new ArrayList());
        }
    }
}
