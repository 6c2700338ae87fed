/*
 * Handles a preference row's switch by saving its checked state in the default preferences, where
 * a change listener elsewhere reacts to it.
 */
package clicks;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;

/**
 * Switch and row clicks of a SwitchPlusClickPreference. Kind 1 is the deviation notification switch
 * of the settings screen: a switch change is saved under "deviation_notification", which
 * SettingsFragment's change listener acts on.
 */
public final class IndexedClickListener implements SwitchPlusClickPreference.SwitchPlusClickListener {
    public final int kind;

    public IndexedClickListener(int kind) {
        this.kind = kind;
    }

    /**
     * Clicking the row itself does nothing.
     */
    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void onCheckedChanged(Switch v, boolean checked) {
        // The kind is not read here, so every instance writes the same key. apply() saves in the
        // background, and the preference change listeners still fire.
        PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit()
                .putBoolean("deviation_notification", checked).apply();
    }
}
