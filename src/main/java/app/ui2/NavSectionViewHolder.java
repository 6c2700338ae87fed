package app.ui2;

import android.widget.TextView;

/**
 * Holds the views of a navigation drawer section; stored as the section view's tag.
 */
public final class NavSectionViewHolder
{
	/**
	 * NavDrawerAdapter hides this view when the section label is null or empty.
	 */
	public TextView label;
}
