/*
 * Fills the focused search field with the Stop at the tapped suggestion row.
 */
package app.ui2;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jaldarel.stockholmcommute.JourneySearchFragment;
import com.jaldarel.stockholmcommute.Stop;

public final class JourneySearchItemClickListener implements AdapterView.OnItemClickListener {
    public final JourneySearchFragment fragment;

    public JourneySearchItemClickListener(JourneySearchFragment journeySearchFragment) {
        this.fragment = journeySearchFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        JourneySearchFragment fragment = this.fragment;
        if (parent != null) {
            // Any exception, such as a row item that is not a Stop, is logged under "Journey
            // Search" instead of crashing. A null parent does nothing.
            try {
                Stop selectedItem = (Stop) parent.getItemAtPosition(position);
                fragment.applySuggestionToFocusedField((Stop) selectedItem);
            } catch (Exception e) {
                Log.e("Journey Search", e.getMessage());
            }
        }
    }
}
