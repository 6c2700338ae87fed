/*
 * A plain holder of public fields with no logic. Nothing here fills or checks them, so each int
 * starts at 0 and each reference at null.
 */
package app.ui2;

/**
 * The navigation drawer's configuration: layout and view ids, items, resources, adapter, and the
 * action ids that are hidden while the drawer is open.
 */
public final class NavDrawerHelper
{
	public int layoutRes;
	public int drawerLayoutId;
	public int listId;
	public NavMenuItem[] items;
	public int shadowRes;
	public int openRes;
	public int closeRes;
	public NavDrawerAdapter adapter;
	public int[] actionIds;
}
