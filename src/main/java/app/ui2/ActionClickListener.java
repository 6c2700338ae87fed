/*
 * One click listener class whose kind, fixed at construction, picks one of thirteen behaviours and
 * says how target is cast. The behaviours are opening this app's system settings page from two
 * fragments, going back in or finishing two activities, forwarding a switch click to a preference
 * listener, and passing the clicked row to four adapters' click handlers. The rest are calling v0
 * on an m_2, clearing a text field, handling an icon click, and toggling password masking. A
 * target that does not match its kind fails with ClassCastException on the first click.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.banner.BannerChecker;
import app.input.ClearTextDelegate;
import app.input.IconClickDelegate;
import app.input.PasswordToggleDelegate;
import app.ui.BookmarkStopAdapter;
import app.ui.JourneyBookmarkAdapter;
import app.ui.NearbyAdapter;
import app.ui.SuggestionListAdapter;
import com.jaldarel.stockholmcommute.JourneyMapFragment;
import com.jaldarel.stockholmcommute.JourneySearchFragment;
import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.SettingsActivity;
import com.jaldarel.stockholmcommute.preference.SwitchPlusClickPreference;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * The object acted on, whose type must match kind. For example, kind 3 needs a
     * SettingsActivity and any kind above 11 needs a PasswordToggleDelegate.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Open the system settings page of this app.
                JourneyMapFragment fragment = (JourneyMapFragment) this.target;
                FragmentActivity activity = fragment.getActivity();
                // getActivity is null once the fragment is detached, and the click is then ignored
                // instead of reaching requireContext, which would throw.
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // The package: URI selects this app's own details page.
                    intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
                    // These flags start the settings page in a new task, drop it from history once
                    // the user leaves it, and keep it out of the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    fragment.getActivity().startActivity(intent);
                }
                break;
            }
            case 1: {
                // Open the system settings page of this app.
                JourneySearchFragment fragment = (JourneySearchFragment) this.target;
                // Same steps as kind 0, for the search fragment.
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    fragment.getActivity().startActivity(intent);
                }
                break;
            }
            case 2: {
                // Back is delegated to the activity's own onBackPressed, so whatever back handling
                // the drawer activity has applies.
                NavDrawerActivity activity = (NavDrawerActivity) this.target;
                activity.onBackPressed();
                break;
            }
            case 3: {
                SettingsActivity activity = (SettingsActivity) this.target;
                activity.finish();
                break;
            }
            case 4: {
                SwitchPlusClickPreference.SwitchPlusClickListener listener = ((SwitchPlusClickPreference) this.target).listener;
                if (listener != null) {
                    // The clicked view is cast to Switch, so this kind must only be set on a
                    // Switch. Its current checked state is passed on as a change.
                    Switch sw = (Switch) view;
                    listener.onCheckedChanged(sw, sw.isChecked());
                }
                break;
            }
            case 5: {
                // This kind and the next three hand the clicked view's parent, the whole row, to
                // the adapter's handler rather than the view itself.
                BookmarkStopAdapter adapter = (BookmarkStopAdapter) this.target;
                ((BannerChecker) adapter.context).handleClick((ViewGroup) view.getParent());
                break;
            }
            case 6: {
                JourneyBookmarkAdapter adapter = (JourneyBookmarkAdapter) this.target;
                ViewGroup parent = (ViewGroup) view.getParent();
                adapter.tracker.handleClick(parent);
                break;
            }
            case 7: {
                NearbyAdapter adapter = (NearbyAdapter) this.target;
                ViewGroup parent = (ViewGroup) view.getParent();
                adapter.bannerChecker.handleClick(parent);
                break;
            }
            case 8: {
                SuggestionListAdapter adapter = (SuggestionListAdapter) this.target;
                ViewGroup parent = (ViewGroup) view.getParent();
                adapter.selected.handleClick(parent);
                break;
            }
            case 9: {
                com.google.android.material.datepicker.m_2 dialog = (com.google.android.material.datepicker.m_2) this.target;
                int n = com.google.android.material.datepicker.m_2.b1;
                dialog.v0();
                break;
            }
            case 10: {
                ClearTextDelegate dialog = (ClearTextDelegate) this.target;
                EditText et = dialog.editText;
                // With no EditText attached, nothing is cleared and refreshState is not called.
                if (et != null) {
                    Editable ed = et.getText();
                    if (ed != null) {
                        ed.clear();
                    }
                    // refreshState runs after the clear, so it sees the field already empty.
                    dialog.refreshState();
                }
                break;
            }
            case 11: {
                IconClickDelegate dialog = (IconClickDelegate) this.target;
                dialog.handleIconClick();
                break;
            }
            default: {
                // Toggle password visibility while keeping the cursor position.
                PasswordToggleDelegate dialog = (PasswordToggleDelegate) this.target;
                TextView tv = dialog.textView;
                if (tv != null) {
                    // The selection end is read before the transformation is swapped. A negative
                    // value means there is no selection, and it is not restored.
                    int sel = tv.getSelectionEnd();
                    TextView tv2 = dialog.textView;
                    // A masked field is unmasked. Any other transformation, or none, is replaced
                    // by the password mask.
                    if (tv2 != null && tv2.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        dialog.textView.setTransformationMethod(null);
                    } else {
                        dialog.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (sel >= 0) {
                        dialog.textView.setSelection(sel);
                    }
                    dialog.refreshState();
                }
                break;
            }
        }
    }
}
