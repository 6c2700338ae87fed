/*
 * Holder that ties a text-edit dialog to the SwitchPlusClickPreference that its entered text is
 * written into.
 */
package preference;

import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;

/**
 * Owner of the text dialog of a SwitchPlusClickPreference, whose OK writes the entered text into
 * the preference (PreferenceDialogClickListener's non-zero kind).
 */
public final class PreferenceEditHandler {
    /**
     * Nothing in this class assigns it, so it stays null until it is set from outside.
     */
    public SwitchPlusClickPreference preference;
}
