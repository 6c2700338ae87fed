package ui;

/**
 * Marker of the activity that hosts the favourite traffic status page (FavoriteActivity).
 */
public interface FavoriteListener {
}
