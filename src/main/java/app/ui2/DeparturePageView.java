/*
 * Defines a departure page that shows loading or results for a stop, reacts to query changes,
 * refreshes, closes and reports its stop.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;

public interface DeparturePageView {
  void showLoading();

  void showDepartures(Stop stop, DepartureResult departureResult);

  void onClose();

  void onQueryChanged(String query);

  void refresh();

  Stop getStop();

  /**
   * Optional for implementers; the default does nothing.
   */
  default void showFindStopMap() {
  }
}
