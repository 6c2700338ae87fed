/*
 * A single-method contract, so a page needs nothing else from its host to trigger a reload.
 */
package app.ui2;

/**
 * Host of the departure pages: a swipe on a page refreshes the departures.
 */
public interface DepartureListPageFragmentListener {
    void refresh();
}
