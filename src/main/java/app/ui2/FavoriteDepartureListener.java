package app.ui2;

/**
 * Implemented by the activity that hosts {@link PageFavoriteFragment} (FavoriteActivity).
 */
public interface FavoriteDepartureListener
{
}
