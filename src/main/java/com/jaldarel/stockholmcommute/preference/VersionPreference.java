/*
 * A plain preference whose summary is always the fixed text "2.9.3", whatever summary is set on
 * it.
 */
package com.jaldarel.stockholmcommute.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class VersionPreference extends Preference {
    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "special");
    }

    public VersionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "special");
    }

    @Override
    public CharSequence getSummary() {
        // Overrides any summary from XML or setSummary.
        return "2.9.3";
    }

    public VersionPreference(Context context) {
        super(context);
    }
}
