package app.ui2;

/**
 * A NavDrawer menu item.
 */
public interface NavMenuItem
{
	/**
	 * Used directly as the drawer adapter's view type: 1 marks an item, any other value a section.
	 */
	int getType();

	boolean isEnabled();

	int getId();

	String getTitle();

	boolean isVisible();

	default boolean hasTitle()
	{
		return getTitle() != null;
	}

	/**
	 * The item id (101..107), read by NavDrawerToggle.navigateToPendingItem.
	 */
	default int getValue()
	{
		return getId();
	}
}
