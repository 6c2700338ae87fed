/*
 * Feeds a ListView from an array of NavMenuItem, with two kinds of row. Type 1 rows are NavItem
 * entries with an icon, a label and a badge. Any other type is cast to NavSection and shown as a
 * label only. Each row keeps a view holder in its tag, so a recycled view is bound without looking
 * up its children again. notificationCount appears as a badge on the row at position 2 only.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

/**
 * The navigation drawer menu's adapter.
 */
public final class NavDrawerAdapter extends ArrayAdapter
{
	public final LayoutInflater inflater;

	/**
	 * scaledDensity converts the badge's dp-style padding values into pixels.
	 */
	public final float density;

	/**
	 * Shown on the row at position 2. A value of 0 makes the badge invisible, but it still takes
	 * up its space.
	 */
	public int notificationCount;

	@SuppressWarnings("unchecked")
	public NavDrawerAdapter(Context context, NavMenuItem[] items)
	{
		super(context, R.layout.navdrawer_item, items);

		inflater = LayoutInflater.from(context);
		density = getContext().getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types: Item and section.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Because the type is also the recycling key, a recycled view always matches the row kind,
		// and casting its tag to a holder is safe.
		return ((NavMenuItem) getItem(position)).getType();
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Rows whose item reports false cannot be clicked.
		return ((NavMenuItem) getItem(position)).isEnabled();
	}

	@Override
	public View getView(int position, View viewToUse, ViewGroup container)
	{
		NavItemViewHolder itemViewHolder = null;
		NavSectionViewHolder sectionViewHolder = null;

		NavMenuItem itemData = (NavMenuItem) getItem(position);
		// A null item returns a null view.
		if (itemData == null)
			return null;

		if (itemData.getType() == 1)
		{
			NavItem itemData1 = (NavItem) itemData;
			if (viewToUse == null)
			{
				viewToUse = inflater.inflate(R.layout.navdrawer_item, container, false);
				ImageView icon = (ImageView) viewToUse.findViewById(R.id.navmenuitem_icon);
				TextView label = (TextView) viewToUse.findViewById(R.id.navmenuitem_label);
				TextView notification = (TextView) viewToUse.findViewById(R.id.navmenuitem_notification);

				itemViewHolder = new NavItemViewHolder();
				itemViewHolder.icon = icon;
				itemViewHolder.label = label;
				itemViewHolder.badge = notification;

				viewToUse.setTag(itemViewHolder);

				// Don't need to inflate more than once!
			}

			// Bind the data efficiently with the holder.
			if (itemViewHolder == null)
				itemViewHolder = (NavItemViewHolder) viewToUse.getTag();

			itemViewHolder.icon.setImageResource(itemData1.iconRes);
			itemViewHolder.label.setText(itemData1.title);
			// The badge text holds the count only at position 2. Every other row hides the badge
			// entirely with GONE.
			itemViewHolder.badge.setText((position == 2) ? Integer.toString(notificationCount) : "");
			itemViewHolder.badge.setVisibility((position == 2) ? ((notificationCount == 0) ? View.INVISIBLE : View.VISIBLE) : View.GONE);

			// Left and right padding 9dp, top padding 3px, bottom padding 4dp.
			if (itemViewHolder.badge.getVisibility() == View.VISIBLE)
				itemViewHolder.badge.setPadding((int) (9 * density), 3, (int) (9 * density), (int) (4 * density));
		}
		else
		{
			NavSection itemData1 = (NavSection) itemData;
			if (viewToUse == null)
			{
				viewToUse = inflater.inflate(R.layout.navdrawer_section, container, false);
				TextView label = (TextView) viewToUse.findViewById(R.id.navmenusection_label);

				sectionViewHolder = new NavSectionViewHolder();
				sectionViewHolder.label = label;

				viewToUse.setTag(sectionViewHolder);

				// Don't need to inflate more than once!
			}

			// Bind the data efficiently with the holder.
			if (sectionViewHolder == null)
				sectionViewHolder = (NavSectionViewHolder) viewToUse.getTag();

			// It's section.
			if (itemData1.label != null && itemData1.label.length() > 0)
			{
				sectionViewHolder.label.setText(itemData1.label);
				sectionViewHolder.label.setVisibility(View.VISIBLE);
			}
			else
			{
				sectionViewHolder.label.setVisibility(View.GONE);
			}
		}

		return viewToUse;
	}
}
