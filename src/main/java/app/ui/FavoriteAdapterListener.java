package app.ui;

/**
 * Marker for the owner of a {@link FavoriteJourneyAdapter} (FavoriteJourneyFragment), which handles
 * the rows' more buttons.
 */
public interface FavoriteAdapterListener {
}
