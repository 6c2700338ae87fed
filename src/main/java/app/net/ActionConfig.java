/*
 * Bundles a context, a label, a d0_2 view and an enabled flag, each set once in the constructor
 * through final fields.
 */
package app.net;

import android.content.Context;

import androidx.appcompat.widget.d0_2;

public final class ActionConfig {
    public final Context context;
    public final String label;
    public final d0_2 view;
    public final boolean enabled;

    public ActionConfig(Context context, String label, d0_2 view, boolean enabled) {
        this.context = context;
        this.label = label;
        this.view = view;
        this.enabled = enabled;
    }
}
