/*
 * Host callbacks that the traffic status screens use to show a wait screen with a message and to
 * hide it.
 */
package common;

/**
 * The host of the traffic status screens: shows and hides the wait screen.
 */
public interface TrafficStatusListener {
    void showLoading(String message);

    void hideLoading();
}
