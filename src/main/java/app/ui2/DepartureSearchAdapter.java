/*
 * Suggestion adapter for DepartureSearchFragment that builds a DepartureFilter with mode 1 on each
 * getFilter call, while its clearSource and updateView hooks do nothing. Each adapter creates its
 * own SuggestionProvider, and both flags start false.
 */
package app.ui2;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.FragmentActivity;
import app.commute.suggest.SuggestionProvider;
import app.ui.SuggestionAdapter;
import com.jaldarel.stockholmcommute.DepartureSearchFragment;
import app.filter.DepartureFilter;

public final class DepartureSearchAdapter extends SuggestionAdapter implements Filterable {
  public final DepartureSearchFragment fragment;
  public final SuggestionProvider filterHelper;
  public boolean filterActive;
  public boolean filterPending;
  
  public DepartureSearchAdapter(final DepartureSearchFragment fragment, final FragmentActivity activity) {
    super(activity);
    this.fragment = fragment;
    Object companion = SuggestionProvider.Companion;
    fragment.getActivity();
    this.filterHelper = new SuggestionProvider();
    this.filterActive = false;
    this.filterPending = false;
  }

  @Override
  public final void clearSource() {
  }

  @Override
  public final Filter getFilter() {
    // Returns a new filter on every call, passing this adapter and mode 1, where the journey
    // adapter passes 2.
    return new DepartureFilter(this, 1);
  }

  @Override
  public final void updateView() {
  }
}
