package app.input;

/**
 * Stand-in type for a Material TextInputLayout end-icon click delegate (library internal), merged
 * into app.ui2.ActionClickListener kind 11; nothing in the app constructs it.
 */
public class IconClickDelegate {
    public void handleIconClick() {
    }
}
