package app.ui2;

/**
 * Marks a host that takes stops picked on its pages.
 */
public interface StopPickListener {
}
