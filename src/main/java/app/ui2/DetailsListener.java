package app.ui2;

/**
 * Marker of the activity that hosts the departure details (DepartureActivity).
 */
public interface DetailsListener {
}
