/*
 * Fills or empties one row's stop list each time its toggle changes. The fragment, the row and the
 * leg are fixed at construction. On every change the layout is cleared first, and only a checked
 * toggle, with a stop list and an attached activity, rebuilds it with one TextView per stop.
 */
package app.ui2;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.IntermediateStop;
import com.jaldarel.stockholmcommute.JourneyDetailsFragment;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.SubJourney;

/**
 * Expand button of one travel row of the journey details: checked lists the leg's intermediate
 * stops (arrival time and name) inside that row, unchecked hides them again.
 */
public final class JourneyToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final JourneyDetailsFragment fragment;
    public final View rowView;
    public final SubJourney subJourney;

    public JourneyToggleListener(JourneyDetailsFragment fragment, View rowView, SubJourney subJourney) {
        this.fragment = fragment;
        this.rowView = rowView;
        this.subJourney = subJourney;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A row whose layout lacks intermediateStopsLayout makes the toggle do nothing.
        LinearLayout stopsLayout = rowView.findViewById(R.id.intermediateStopsLayout);
        if (stopsLayout == null) {
            return;
        }
        // Cleared before rebuilding, so checking the toggle again never doubles the rows.
        stopsLayout.removeAllViews();
        // A null stop list or a detached fragment hides the layout, as unchecking does.
        if (isChecked && subJourney.intermediateStops != null && fragment.getActivity() != null) {
            for (IntermediateStop stop : subJourney.intermediateStops) {
                // A non-empty note (realtime arrival) is preferred; otherwise the timetable time.
                String time = stop.note != null && !stop.note.isEmpty() ? stop.note : stop.city;
                TextView stopView = new TextView(fragment.getActivity());
                // Example: a time of "12:04" puts "12:04" and two spaces before the stop id. A
                // null time shows the stop id alone.
                stopView.setText((time != null ? time + "  " : "") + stop.stopId);
                stopsLayout.addView(stopView);
            }
            stopsLayout.setVisibility(View.VISIBLE);
        } else {
            stopsLayout.setVisibility(View.GONE);
        }
    }
}
