/*
 * Click handler for an account row's remove button: onClick detaches the given AccountPreference
 * from the PreferenceCategory passed in at construction, so the row leaves the settings screen.
 */
package com.jaldarel.stockholmcommute.preference;

import android.preference.PreferenceCategory;
import android.view.View;

/**
 * The remove button of an AccountPreference: takes the row out of its category. With no category
 * (no "account_category" in the hierarchy) it does nothing.
 */
public final class AccountRemoveClickListener implements View.OnClickListener {
    public final AccountPreference preference;
    public final int kind;
    /**
     * May be null, and then clicks are ignored; removing a row that is already gone from the
     * category leaves the hierarchy as it is.
     */
    public final PreferenceCategory category;

    public AccountRemoveClickListener(AccountPreference preference, int kind, PreferenceCategory category) {
        this.preference = preference;
        this.kind = kind;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        if (category != null) {
            category.removePreference(preference);
        }
    }
}
