/*
 * Adds the same spacing on all four sides of every grid item, so neighbouring items end up twice
 * that distance apart.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/*
 * This class is used to add margins to grid item views.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	public final int spacing;
	public final int mode;


	public GridSpacingDecoration(int spacing, int mode)
	{
		this.mode = mode;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state)
	{
		// Both branches set the same insets. For example, a spacing of 8 px gives each side 8 px
		// and a 16 px gap between neighbours.
		switch (mode) 
		{
			case 0:
			{
				rect.left = spacing;
				rect.right = spacing;
				rect.bottom = spacing;
				rect.top = spacing;
				break;
			}
			default:
			{
				rect.left = spacing;
				rect.right = spacing;
				rect.bottom = spacing;
				rect.top = spacing;
				break;
			}
		}
	}
}
