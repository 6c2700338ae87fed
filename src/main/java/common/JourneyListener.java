package common;

/**
 * Marker of the activity that hosts the journey list (JourneyActivity).
 */
public interface JourneyListener {
}
