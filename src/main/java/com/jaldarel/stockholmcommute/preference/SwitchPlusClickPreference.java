/*
 * A switch preference whose switch and surrounding row take separate clicks. On binding it finds
 * the first Switch in the row, gives it an ActionClickListener, loads its checked state from the
 * stored boolean and enables it. It then hands the row's clicks to a ViewClickHandler that also
 * receives that switch. The two attribute-set constructors read the app-namespace "special"
 * attribute, and an optional SwitchPlusClickListener can be stored for callers.
 */
package com.jaldarel.stockholmcommute.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import app.ui2.ActionClickListener;
import app.ui2.ViewClickHandler;

public class SwitchPlusClickPreference extends SwitchPreference {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Null until setSwitchClickListener is called.
     */
    public SwitchPlusClickListener listener = null;
    public String special;
    /**
     * The summary shown for the text entered in its dialog; one %s stands for the text.
     */
    public String summaryFormat;
    /** Key of the text value edited from the row (PreferenceDialogClickListener writes it). */
    public String preferenceKey;

    /**
     * Constructor
     */
    public SwitchPlusClickPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Null when the attribute is absent; the context-only constructor leaves it null too.
        special = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "special");
    }

    public SwitchPlusClickPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        special = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "special");
    }

    public SwitchPlusClickPreference(Context context) {
        super(context);
    }

    // Depth-first search for the first Switch in the view tree
    public static Switch findSwitch(View view)
    {
        Switch result = null;
        // A Switch passed in as the root is returned at once.
        if (view instanceof Switch) {
            result = (Switch) view;
        }
        else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Children are scanned in order and the loop stops at the first hit, so an earlier
                // subtree wins over a later direct child; other views are skipped.
                if (child instanceof ViewGroup) {
                    result = findSwitch(child);
                    if (result != null) break;
                }
                else if (child instanceof Switch) {
                    result = (Switch) child;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);

        Switch switchView = findSwitch(view);
        if (switchView != null) {
            switchView.setOnClickListener(new ActionClickListener(4, this));
            // Reads the stored value under the preference key, or false if it was never saved.
            switchView.setChecked(getSharedPreferences().getBoolean(getKey(), false));
            switchView.setFocusable(true);
            switchView.setEnabled(true); // Enable
        }

        // switchView may be null if the row holds no Switch; it is passed on as found.
        view.setOnClickListener(new ViewClickHandler(this, 1, switchView));
    }

    public void setSwitchClickListener(SwitchPlusClickListener listener) {
        this.listener = listener;
    }

    public interface SwitchPlusClickListener {
        void onClick(View v);
        void onCheckedChanged(Switch v, boolean checked);
    }
}
