package app.ui2;

/**
 * Implemented by the activity that hosts {@link DepartureBookmarkFragment} (DepartureSearchActivity,
 * which the fragment also calls directly).
 */
public interface DepartureBookmarkListener
{
}
