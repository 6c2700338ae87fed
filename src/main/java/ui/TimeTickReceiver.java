/*
 * One receiver class serves five screens. kind, fixed in the constructor, decides which cast is
 * applied to target and which refresh runs on each tick. The caller must pair each kind with a
 * target of the matching type, or onReceive throws ClassCastException.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldarel.stockholmcommute.DepartureListFragment;
import com.jaldarel.stockholmcommute.DepartureParallaxListFragment;
import com.jaldarel.stockholmcommute.JourneyDetailsFragment;
import com.jaldarel.stockholmcommute.JourneyListFragment;

import app.dialog.AlarmDialogFragment;

/**
 * Receives ACTION_TIME_TICK for the screen that registered it; kind tells which one, and each
 * refreshes what depends on the minute.
 */
public final class TimeTickReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public TimeTickReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Kinds 3 and 4 differ only in the fragment type, and both rebuild their pager pages.
        switch (kind) {
            case 3: {
                DepartureListFragment fragment = (DepartureListFragment) target;
                // A tick that arrives while the pager adapter is still null is ignored instead of
                // failing.
                if (fragment.pagerAdapter != null) {
                    fragment.pagerAdapter.refreshFragments();
                }
                return;
            }
            case 4: {
                DepartureParallaxListFragment fragment = (DepartureParallaxListFragment) target;
                if (fragment.pagerAdapter != null) {
                    fragment.pagerAdapter.refreshFragments();
                }
                return;
            }
            case 5:
                ((JourneyDetailsFragment) target).updateOverview();
                return;
            case 6: {
                JourneyListFragment fragment = (JourneyListFragment) target;
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                return;
            }
            // Any kind other than 3 to 6 treats target as the alarm dialog and refreshes its
            // positive button.
            default:
                ((AlarmDialogFragment) target).updatePositiveButton();
        }
    }
}
