/*
 * Shows the options view while the button is checked and sets it to GONE, out of the layout, when
 * unchecked. It then hides the keyboard through the fragment on every state change.
 */
package app.ui2;

import android.view.View;
import android.widget.CompoundButton;

import com.jaldarel.stockholmcommute.JourneySearchFragment;

public final class JourneyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final View optionsView;
    public final JourneySearchFragment fragment;

    public JourneyCheckedListener(JourneySearchFragment fragment, View optionsView) {
        this.fragment = fragment;
        this.optionsView = optionsView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int visibility = b ? View.VISIBLE : View.GONE;

        optionsView.setVisibility(visibility);

        fragment.hideKeyboard();
    }
}
