/*
 * Per-child layout state for a pager: whether the child is decor, its gravity, a width factor, a
 * pending-measure flag and its page position.
 */
package ui.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Layout information for a page.
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams {
    public boolean isDecor;

    public int gravity;

    public float widthFactor = 0.f;

    public boolean needsMeasure;

    public int position;

    public PagerLayoutParams() {
        // Default parameters fill the parent in both directions.
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only layout_gravity is read from the attributes, defaulting to Gravity.TOP; the
        // TypedArray is recycled once read.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
        gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }
}
