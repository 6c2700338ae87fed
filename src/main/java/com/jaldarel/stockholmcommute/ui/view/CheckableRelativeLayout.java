/*
 * A RelativeLayout that keeps its own checked flag and exposes it as the checked drawable state,
 * so selectors and backgrounds can react to it. A click toggles the flag before the normal click
 * handling runs, and setChecked and toggle refresh the drawable state after changing the flag.
 */
package com.jaldarel.stockholmcommute.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    public static final int[] checkedStateSet = {android.R.attr.state_checked};

    /**
     * Assigning this public field directly skips refreshDrawableState, so the drawables keep the
     * old state until the next refresh.
     */
    public boolean checked = false;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked when the
        // layout is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            View.mergeDrawableStates(drawableState, CheckableRelativeLayout.checkedStateSet);
        }

        return drawableState;
    }

    @Override
    public final boolean performClick() {
        // Toggle checked state when performClick is called.
        toggle();
        // The flag is already flipped when listeners run, so they see the new state.
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Update drawable states
        refreshDrawableState();
    }

    @Override
    public final void toggle() {
        // Toggle checked state and update drawable states
        checked = !checked;
        refreshDrawableState();
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }
}
