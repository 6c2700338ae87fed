/*
 * Handles clicks for a JourneySearchFragment in one of three roles, fixed by mode at construction.
 * Mode 0 serves the planner form: search, clearing the from, to and via fields, the via toggle,
 * time and date pickers, transfer and walking choice lists, a route filter prompt and the
 * transfer-time radio buttons. Mode 1 opens a FindStopDialogFragment for the from, via or to
 * location. Any other mode searches departures for the nearby stop. Each role compares the clicked
 * view with fields on the fragment, so those fields must be set before clicks arrive.
 */
package com.jaldarel.stockholmcommute;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.dialog.FindStopDialogFragment;
import app.ui2.DatePickerFragment;
import app.ui2.DialogActionListener;
import app.ui2.DialogClickListener;
import app.ui2.JourneyDialogClickListener;
import app.ui2.MultiDialogClickListener;
import app.ui2.TimePickerFragment;

public final class JourneySearchClickListener implements View.OnClickListener {
    public final JourneySearchFragment fragment;

    /**
     * Selects the branch in onClick: 0 for form controls, 1 for location buttons, anything else
     * for the nearby departure button.
     */
    public final int mode;

    public JourneySearchClickListener(JourneySearchFragment f, int mode) {
        this.mode = mode;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
        case 0:
            // Only mode 0 checks for an attached activity, which its dialogs and pickers use as
            // context and fragment manager source.
            if (fragment.getActivity() != null) {
                if (view.equals(fragment.searchButton)) {
                    fragment.searchJourney();
                }
                else if (view.equals(fragment.departureClearImageButton)) {
                    // All three clear branches share one order: flag restoringSuggestions, mark
                    // the field selected, empty the text, drop the stored suggestion, then refresh
                    // the list.
                    fragment.restoringSuggestions = true;
                    fragment.setFromSelected(true);
                    // Only non-empty text is replaced, so clearing an already empty field causes
                    // no extra text change.
                    if (fragment.departureEditText.getText().length() != 0) {
                        fragment.departureEditText.setText("");
                    }
                    fragment.mFromSuggestion = null;
                    fragment.refreshSuggestions();
                }
                else if (view.equals(fragment.arrivalClearImageButton)) {
                    fragment.restoringSuggestions = true;
                    fragment.setToSelected(true);
                    if (fragment.arrivalEditText.getText().length() != 0) {
                        fragment.arrivalEditText.setText("");
                    }
                    fragment.mToSuggestion = null;
                    fragment.refreshSuggestions();
                }
                else if (view.equals(fragment.viaClearImageButton)) {
                    fragment.restoringSuggestions = true;
                    fragment.setViaSelected(true);
                    if (fragment.viaEditText.getText().length() != 0) {
                        fragment.viaEditText.setText("");
                    }
                    fragment.mViaSuggestion = null;
                    fragment.refreshSuggestions();
                }
                else if (view.equals(fragment.viaCheckBox)) {
                    fragment.updateViaVisibility();
                }
                else if (view.equals(fragment.timeTextView)) {
                    TimePickerFragment newFragment = new TimePickerFragment();
                    // Request code 1 tags the time picker's result to the target fragment, and 2
                    // tags the date picker's.
                    newFragment.setTargetFragment(fragment, 1);
                    newFragment.show(fragment.getActivity().getSupportFragmentManager(), "timePicker");
                }
                else if (view.equals(fragment.dateTextView)) {
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.setTargetFragment(fragment, 2);
                    newFragment.show(fragment.getActivity().getSupportFragmentManager(), "timePicker");
                }
                else if (view.equals(fragment.selectNoTransfersTextView)) {
                    // Labels and values come from two resource arrays and are passed together to
                    // JourneyDialogClickListener with 0. The walking list below passes the same
                    // listener type 1.
                    String[] textArray = fragment.getResources().getStringArray(R.array.number_of_transfer_text_arr);
                    int[] valueArray = fragment.getResources().getIntArray(R.array.number_of_transfer_arr);

                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

                    builder.setTitle(fragment.getString(R.string.journey_planner_transfers_text))
                            .setItems(textArray, new JourneyDialogClickListener(this, textArray, valueArray, 0))
                            .show();
                }
                else if (view.equals(fragment.selectWalkDistanceTextView)) {
                    String[] textArray = fragment.getResources().getStringArray(R.array.walking_distance_text_arr);
                    int[] valueArray = fragment.getResources().getIntArray(R.array.walking_distance_arr);

                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

                    builder.setTitle(fragment.getString(R.string.journey_planner_walking_text))
                            .setItems(textArray, new JourneyDialogClickListener(this, textArray, valueArray,1))
                            .show();
                }
                else if (view.equals(fragment.routeNumbersTextView)) {
                    // The input starts with the current route filter. The EditText itself goes to
                    // the OK listener, so the edited text is still reachable when OK is pressed.
                    final EditText editText = new EditText(fragment.getActivity());
                    editText.setText(fragment.routeNumbersText);

                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

                    builder.setTitle(fragment.getString(R.string.journey_planner_route_text))
                            .setMessage(fragment.getString(R.string.journey_planner_route_filter_description))
                            .setView(editText)
                            .setPositiveButton(android.R.string.ok, new DialogClickListener(this, editText))
                            .setNegativeButton(android.R.string.cancel, new MultiDialogClickListener(0))
                            .show();
                }
                else if (view.equals(fragment.normalTransferTimeRadioButton)) {
                    // INVISIBLE hides the extra-minutes label and selector but keeps their space,
                    // so the form does not shift. Normal and short transfer both hide them; only
                    // extra transfer shows them.
                    fragment.addExtraTransferMinutesTextView.setVisibility(View.INVISIBLE);
                    fragment.selectExtraTransferMinutesTextView.setVisibility(View.INVISIBLE);
                }
                else if (view.equals(fragment.shortTransferTimeRadioButton)) {
                    fragment.addExtraTransferMinutesTextView.setVisibility(View.INVISIBLE);
                    fragment.selectExtraTransferMinutesTextView.setVisibility(View.INVISIBLE);
                }
                else if (view.equals(fragment.extraTransferTimeRadioButton)) {
                    fragment.addExtraTransferMinutesTextView.setVisibility(View.VISIBLE);
                    fragment.selectExtraTransferMinutesTextView.setVisibility(View.VISIBLE);
                }
                else if (view.equals(fragment.selectExtraTransferMinutesTextView)) {
                    // Unlike the other lists, these values are read as strings, and the pair goes
                    // to DialogActionListener instead.
                    String[] valueArray = fragment.getResources().getStringArray(R.array.extra_transfer_time_arr);
                    String[] textArray = fragment.getResources().getStringArray(R.array.extra_transfer_time_text_arr);

                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

                    builder.setTitle(fragment.getString(R.string.journey_planner_add_transfers_minutes_text))
                            .setItems(textArray, new DialogActionListener(this, textArray, valueArray, 0))
                            .show();
                }
            }
            break;

        case 1:
            {
                int searchType;
                // The keyboard is hidden first on every click in this mode, including one that
                // matches no button.
                fragment.hideKeyboard();

                // Buttons are matched by identity. findStopOnResult names the field ("from",
                // "via", "to"), and searchType is 1, 2 or 3 for the same fields.
                if (view == fragment.fromLocationButton) {
                    fragment.findStopOnResult = "from";
                    searchType = 1;
                    fragment.setFromSelected(true);
                } else if (view == fragment.viaLocationButton) {
                    fragment.findStopOnResult = "via";
                    searchType = 2;
                    fragment.setViaSelected(true);
                } else if (view == fragment.toLocationButton) {
                    fragment.findStopOnResult = "to";
                    searchType = 3;
                    fragment.setToSelected(true);
                } else {
                    // An unknown view clears the pending field name and returns without showing a
                    // dialog.
                    fragment.findStopOnResult = null;
                    return;
                }

                FindStopDialogFragment newFragment = new FindStopDialogFragment();
                newFragment.showExtendedOptions = true;
                newFragment.stopType = searchType;
                newFragment.setHasOptionsMenu(true);
                // The fragment's textWatcher is passed to the dialog as its dismiss listener.
                newFragment.dismissListener = fragment.textWatcher;
                newFragment.show(fragment.getParentFragmentManager(), "LocationDialogFragment");
            }
            break;

        default:
            // Nothing happens until a nearby stop is known. The search reuses the fragment's
            // departureRetried value.
            if (view == fragment.nearbySearchDepartureButton) {
                if (fragment.nearbyStop != null) {
                    fragment.searchDeparture(fragment.nearbyStop, fragment.departureRetried);
                }
            }
            break;
        }

    }
}
