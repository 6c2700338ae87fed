package app.ui2;

/**
 * Marks the host of the line map screens.
 */
public interface LineMapPagerListener {
}
