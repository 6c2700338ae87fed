package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a navigation drawer item; stored as the item view's tag.
 */
public final class NavItemViewHolder
{
	/**
	 * Badge text and visibility are set only by NavDrawerAdapter.getView, which shows a count only
	 * at position 2.
	 */
	public ImageView icon;

	public TextView label;

	public TextView badge;
}
