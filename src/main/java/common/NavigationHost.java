package common;

/**
 * Marker of the activities that host the traffic status details (the drawer screen and the notification screen).
 */
public interface NavigationHost {
}
