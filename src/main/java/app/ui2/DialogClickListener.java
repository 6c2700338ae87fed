/*
 * Handles a dialog button press in one of two ways, fixed by which constructor built the listener.
 * The first constructor sets mode 0 and keeps a JourneySearchClickListener as owner. The second
 * sets mode 1 and keeps a DialogButton. onClick switches on mode and casts owner back to the type
 * that mode implies.
 */
package app.ui2;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.jaldarel.stockholmcommute.JourneySearchClickListener;
import com.jaldarel.stockholmcommute.JourneySearchFragment;

import ratingui.DialogButton;

/**
 * Mode 0 stores the entered route numbers without whitespace.
 * Mode 1 handles the custom feedback button, which has no click listener attached.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final EditText editText;
    /**
     * Typed as Object because its real type depends on mode; onClick casts it back, so mode and
     * owner must stay paired or the cast throws ClassCastException.
     */
    public final Object owner;

    public DialogClickListener(JourneySearchClickListener journeySearchClickListener,
                               EditText editText) {
        this.mode = 0;
        this.owner = journeySearchClickListener;
        this.editText = editText;
    }

    public DialogClickListener(EditText editText,
                               DialogButton dialogButton) {
        this.mode = 1;
        this.editText = editText;
        this.owner = dialogButton;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                JourneySearchClickListener journeySearchClickListener = (JourneySearchClickListener) this.owner;
                String routeNumbersString = this.editText.getText().toString();
                JourneySearchFragment journeySearchFragment = journeySearchClickListener.fragment;
                journeySearchFragment.routeNumbersText = routeNumbersString;
                // Every run of whitespace is removed, so "1, 2 3" becomes "1,23"; the text view
                // then shows the stripped value.
                journeySearchFragment.routeNumbersText = journeySearchFragment.routeNumbersText.replaceAll("\\s+", "");
                journeySearchFragment.routeNumbersTextView.setText(journeySearchFragment.routeNumbersText);
                return;
            // Any mode other than 0 takes this branch, which writes two log entries and changes no
            // state.
            default:
                EditText editText = this.editText;
                Log.i("awesome_app_rating", "Custom feedback button clicked.");
                editText.getText().toString();
                Log.e("awesome_app_rating", "Custom feedback button has no click listener. Nothing happens.");
                return;
        }
    }
}
