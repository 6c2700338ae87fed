/*
 * Answers the NavMenuItem queries with fixed values: type 0, id 0, always visible and never
 * enabled. Only the title varies, and it comes straight from label.
 */
package app.ui2;

/**
 * A NavDrawer section (divider): a row with an optional label that can't be clicked.
 */
public final class NavSection implements NavMenuItem
{
	/** Section label; null or empty hides the label. */
	public String label;

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public int getId()
	{
		return 0;
	}

	@Override
	public String getTitle()
	{
		return label;
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
}
