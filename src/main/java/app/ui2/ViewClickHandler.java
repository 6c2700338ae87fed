/*
 * Shared click listener whose kind decides how target and extra are cast and used. Kind 0 reports
 * a picked map location to the departure fragment's listener, kind 1 handles a click on a switch
 * preference, and any other value runs a message bar's action before dismissing the bar.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import bar.MessageBar;
import com.jaldarel.stockholmcommute.DepartureParallaxListFragment;
import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;
import com.google.android.gms.maps.model.LatLng;

public final class ViewClickHandler implements View.OnClickListener {
  public final int kind;
  public final Object target;
  public final Object extra;
  
  
  public ViewClickHandler(Object target, final int kind, Object extra) {
    this.kind = kind;
    this.target = target;
    this.extra = extra;
  }

  @Override
  public final void onClick(View view) {
    Object localExtra = this.extra;
    Object localTarget = this.target;
    switch (kind) {
      case 0: {
        DepartureParallaxListFragment localFragment = (DepartureParallaxListFragment) localTarget;
        LatLng localLatLng = (LatLng) localExtra;
        int filter = DepartureParallaxListFragment.NO_FILTER_VALUE;
        // The LatLng is taken from extra as given at construction; nothing here checks it for
        // null.
        localFragment.listener.onLocationPicked(localLatLng);
        break;
      }
      case 1: {
        SwitchPlusClickPreference localPreference = (SwitchPlusClickPreference) localTarget;
        Switch localSwitch = (Switch) localExtra;
        // A null switch skips the checked-state toast, but the preference's own listener below
        // still runs.
        if (localSwitch != null) {
          int value = SwitchPlusClickPreference.DEFAULT_VALUE;
          if (localSwitch.isChecked()) {
            Context localContext = localPreference.getContext();
            Toast.makeText(localContext, "msg: " + localPreference.special, Toast.LENGTH_SHORT).show();
          }
        }
        SwitchPlusClickPreference.SwitchPlusClickListener listener = localPreference.listener;
        if (listener != null) {
          listener.onClick(view);
        }
        break;
      }
      default: {
        MessageBar listener = (MessageBar) localTarget;
        View.OnClickListener clickL = (View.OnClickListener) localExtra;
        int[] styleAttrs = MessageBar.STYLE_ATTRS;
        // The supplied action runs before the bar is dismissed with dismissWithEvent(1).
        clickL.onClick(view);
        listener.dismissWithEvent(1);
        break;
      }
    }
  }
}
