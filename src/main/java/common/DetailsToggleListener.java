/*
 * Click handler for the details toggle of one traffic status row. It reads the button's checked
 * state, stores it in the fragment's visibilityStates at this listener's index, and then shows or
 * collapses the row's deviation layout to match.
 */
package common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.TrafficStatusFragment;

/**
 * The details toggle of one traffic status section: shows or hides the section's deviation rows
 * and keeps the state in the fragment's visibilityStates.
 */
public final class DetailsToggleListener implements View.OnClickListener {
    public final TrafficStatusFragment fragment;
    public final ViewGroup rowLayout;
    public final int type;
    public final int index;

    public DetailsToggleListener(TrafficStatusFragment fragment, ViewGroup rowLayout, int type, int index) {
        this.fragment = fragment;
        this.rowLayout = rowLayout;
        this.type = type;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // CompoundButton toggles before it calls click listeners, so this is already the new
        // state; the clicked view must be a ToggleButton.
        boolean visible = ((ToggleButton) view).isChecked();

        // index must lie within the bounds of visibilityStates.
        fragment.visibilityStates[index] = visible;
        // GONE, unlike INVISIBLE, also gives up the layout's space; rowLayout must contain a
        // deviationLayout view.
        rowLayout.findViewById(R.id.deviationLayout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
