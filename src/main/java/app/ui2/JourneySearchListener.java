package app.ui2;

/**
 * Marks the host of the journey search screen.
 */
public interface JourneySearchListener {
}
