/*
 * The host receives the whole Journey and decides how the map is shown.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.Journey;

/**
 * Host of the journey details: the map action shows the journey on a map.
 */
public interface JourneyDetailsListener {
    void showMap(Journey journey);
}
