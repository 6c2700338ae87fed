package app.ui2;

/**
 * Marker for the holder of a bookmark list: the host activity of {@link JourneyBookmarkFragment}
 * (JourneySearchActivity) and the owner of a DepartureBookmarkAdapter ({@link PageFavoriteFragment}).
 */
public interface BookmarkListener
{
}
