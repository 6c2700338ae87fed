package app.input;

import android.widget.EditText;

/**
 * Stand-in type for Material's TextInputLayout password-toggle end-icon delegate (package-private
 * in the library), merged into app.ui2.ActionClickListener's default kind; nothing in the app
 * constructs it.
 */
public class PasswordToggleDelegate {
    public EditText textView;

    public void refreshState() {
    }
}
