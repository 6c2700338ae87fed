package alert;

import android.content.Context;

/**
 * Stand-in type for AlertDialog.Builder's internal params (R8-renamed), read by the awesome-app-rating
 * code copied into app.ui2.DialogActionListener kind 3; nothing in the app constructs that kind.
 */
public class AlertBuilder {
    public final Params params = new Params();

    public static class Params {
        public Context context;
    }
}
