package app.ui2;

/**
 * Implemented by the activity that hosts {@link FavoriteJourneyFragment} (FavoriteActivity).
 */
public interface FavoriteJourneyListener
{
}
