package app.input;

import android.widget.EditText;

/**
 * Stand-in type for Material's TextInputLayout clear-text end-icon delegate (package-private in
 * the library), merged into app.ui2.ActionClickListener kind 10; nothing in the app constructs it.
 */
public class ClearTextDelegate {
    public EditText editText;

    public void refreshState() {
    }
}
