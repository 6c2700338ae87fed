package app.ui2;

/**
 * Marker of the activities that host the stop map and street view screens.
 */
public interface NavigationListener {
}
