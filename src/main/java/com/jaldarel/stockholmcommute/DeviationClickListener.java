/*
 * Handles a tap on a deviation row by writing the deviation's from-station into the row's headline
 * and opening a TrafficStatusDetailsFragment that carries that deviation. The mode set at
 * construction decides which host classes are assumed. Mode 0 casts the fragment to
 * TrafficStatusFragment and its listener to TrafficStatusActivity, and any other value casts to
 * the notification fragment and activity. In both paths the details fragment goes into
 * details_container when the activity's layout has one, and otherwise it replaces main_container.
 */
package com.jaldarel.stockholmcommute;

import android.view.View;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public final class DeviationClickListener implements View.OnClickListener
{
    public final BaseFragment fragmentRef;
    public final Deviation deviation;
    /**
     * This is read on every click, so changing it after construction changes which host casts
     * onClick performs.
     */
    public int              mode;

    public DeviationClickListener(TrafficStatusFragment fragment, Deviation deviation)
    {
        // This constructor fixes mode 0, which matches the TrafficStatusFragment parameter type
        // that the mode-0 branch casts to.
        this(fragment, deviation, 0);
    }

    public DeviationClickListener(BaseFragment fragment, Deviation deviation, int mode)
    {
        this.mode = mode;
        this.fragmentRef = fragment;
        this.deviation = deviation;
    }

    @Override
    public final void onClick(View view)
    {
        switch(mode)
        {
            case 0:
            {
                TextView line = view.findViewById(R.id.headlineTextView);
                line.setText(deviation.fromStation);

                TrafficStatusActivity activity = (TrafficStatusActivity)((TrafficStatusFragment)fragmentRef).listener;
                TrafficStatusDetailsFragment detailsFragment = new TrafficStatusDetailsFragment();
                detailsFragment.mDeviation = deviation;
                // Use the details container when the layout has one
                if(activity.findViewById(R.id.details_container) != null)
                {
                    // The two-pane branch passes false, while the single-pane branch below passes
                    // true.
                    activity.replaceFragment(R.id.details_container, detailsFragment, detailsFragment.getTag(), false);
                }
                else
                {
                    activity.replaceFragment(R.id.main_container, detailsFragment, detailsFragment.getTag(), true);
                }
                break;
            }
            default:
            {
                TextView line = view.findViewById(R.id.headlineTextView);
                line.setText(deviation.fromStation);

                // Any mode other than 0 requires the fragment to be a
                // TrafficStatusNotificationFragment whose listener is a
                // TrafficStatusNotificationActivity, or these casts throw.
                TrafficStatusNotificationActivity activity2 = (TrafficStatusNotificationActivity)((TrafficStatusNotificationFragment)fragmentRef).listener;
                TrafficStatusDetailsFragment detailsFragment = new TrafficStatusDetailsFragment();
                detailsFragment.mDeviation = deviation;
                // Use the details container when the layout has one
                if(activity2.findViewById(R.id.details_container) != null)
                {
                    activity2.replaceFragment(R.id.details_container, detailsFragment, false);
                }
                else
                {
                    activity2.replaceFragment(R.id.main_container, detailsFragment, true);
                }
            }
        }
    }
}
