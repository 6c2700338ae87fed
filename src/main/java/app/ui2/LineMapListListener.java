package app.ui2;

/**
 * Implemented by the activity that hosts {@link RailLineMapFragment}.
 */
public interface LineMapListListener
{
}
