/*
 * Draws a list_divider drawable under each item of a RecyclerView. getItemOffsets first reserves a
 * strip below each child as tall as the drawable. onDraw then paints the drawable into that strip
 * for every child on screen, spanning the parent's width minus its padding. The constructor fixes
 * the orientation to vertical, so only the first branch of each method runs.
 */
package app.ui;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] DIVIDER_ATTRS = new int[] {
        R.drawable.list_divider};

    public final Drawable divider;
    public final int orientation;

    public DividerItemDecoration(FragmentActivity context) {
        // The styled attributes are only obtained and released; the divider itself is loaded
        // straight from the drawable resource.
        final TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
        this.divider = ContextCompat.getDrawable(context, R.drawable.list_divider);
        // A TypedArray must be recycled once read so the framework can reuse it.
        styledAttributes.recycle();
        this.orientation = 1; // vertical
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // For vertical lists the offset is only at the bottom; e.g. a 2 px divider pushes each
            // following item down by 2 px.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Translation is added so the divider follows an item while it animates, and the
                // bottom margin puts it below that margin, inside the reserved strip.
                final int top = child.getBottom() + params.bottomMargin +
                        Math.round(child.getTranslationY());
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin +
                        Math.round(child.getTranslationX());
                final int right = left + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
