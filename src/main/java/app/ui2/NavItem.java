/*
 * Holds a clickable drawer entry. Its type of 1 makes NavDrawerAdapter draw it with the icon,
 * label and badge row, and it always reports itself as enabled.
 */
package app.ui2;

/**
 * A NavDrawer menu item.
 */
public final class NavItem implements NavMenuItem
{
	public boolean visible;

	public int id;

	/** Item title. */
	public String title;

	/** Item icon resource ID. */
	public int iconRes;

	/**
	 * Creates a visible item.
	 */
	public static NavItem create(int id, String title, int iconResId)
	{
		NavItem item = new NavItem();

		item.id = id;
		item.title = title;
		item.iconRes = iconResId;
		item.visible = true;

		return item;
	}

	@Override
	public int getType()
	{
		// Must stay below NavDrawerAdapter's view type count of 2.
		return 1;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}
}
