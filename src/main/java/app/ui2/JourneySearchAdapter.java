/*
 * Suggestion adapter for JourneySearchFragment that builds a DepartureFilter with mode 2 on each
 * getFilter call, while its clearSource and updateView hooks do nothing. Each adapter creates its
 * own SuggestionProvider, and both flags start false.
 */
package app.ui2;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.FragmentActivity;
import app.commute.suggest.SuggestionProvider;
import app.ui.SuggestionAdapter;
import com.jaldarel.stockholmcommute.JourneySearchFragment;
import app.filter.DepartureFilter;

public final class JourneySearchAdapter extends SuggestionAdapter implements Filterable {
  public final JourneySearchFragment fragment;
  public final SuggestionProvider filterHelper;
  public boolean suppressActive;
  public boolean filterPending;
  
  public JourneySearchAdapter(final JourneySearchFragment fragment, final FragmentActivity activity) {
    super(activity);
    this.fragment = fragment;
    Object companion = SuggestionProvider.Companion;
    fragment.getActivity();
    this.filterHelper = new SuggestionProvider();
    this.suppressActive = false;
    this.filterPending = false;
  }

  @Override
  public final void clearSource() {
  }

  @Override
  public final Filter getFilter() {
    // Returns a new filter on every call, passing this adapter and mode 2, where the departure
    // adapter passes 1.
    return new DepartureFilter(this, 2);
  }

  @Override
  public final void updateView() {
  }
}
