/*
 * Handles a choice in an options dialog for either a journey bookmark (mode 0) or a suggestion
 * history entry (any other mode; its constructor sets 1). The clicked index picks a label from
 * options, and that label is compared with localized strings to choose an action. For a bookmark
 * the actions are remove or reverse. For a suggestion they are station map, show on map, street
 * view, remove, save as favorite, or handing it to the host's listener as from, via, to or
 * travel-to. Removal deletes the item from TravelHistoryStore and from the host adapter's list,
 * allowing for a header row.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.JourneySearchActivity;
import com.jaldarel.stockholmcommute.JourneySearchFragment;
import com.jaldarel.stockholmcommute.MapActivity;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.StreetViewActivity;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.google.android.gms.maps.model.LatLng;

import app.ui.JourneyBookmarkAdapter;
import app.ui.SuggestionListAdapter;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.dialog.OptionsDialogFragment;
import app.db.TravelHistoryStore;

public final class OptionDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 for a journey bookmark host, 1 for a suggestion history host; onClick branches on it.
     */
    public final int mode;
    public final BaseFragment host;
    public final String[] options;
    /**
     * The bookmark or suggestion the dialog acts on, cast back to its type according to mode.
     */
    public final Parcelable item;
    public final OptionsDialogFragment dialog;
    /**
     * Adapter position of the item, header row included; removal turns it into a list index.
     */
    public final int position;

    public OptionDialogClickListener(JourneyBookmarkFragment fragment, String[] items, JourneyBookmark bookmark, int index, OptionsDialogFragment optionsDialog) {
        mode = 0;
        host = fragment;
        options = items;
        item = bookmark;
        position = index;
        dialog = optionsDialog;
    }

    public OptionDialogClickListener(PageSuggestionHistoryFragment fragment, String[] items, Suggestion suggestion, OptionsDialogFragment optionsDialog, int index) {
        mode = 1;
        host = fragment;
        options = items;
        item = suggestion;
        dialog = optionsDialog;
        position = index;
    }

    @Override
    public final void onClick(DialogInterface listener, int index) {
        switch (mode) {
            case 0: {
                JourneyBookmarkFragment bookmarkFragment = (JourneyBookmarkFragment) host;
                JourneyBookmark journeyBookmark = (JourneyBookmark) item;

                // Indexes outside options are ignored, and a label matching no action does nothing
                // and leaves the dialog open.
                if (index >= 0 && index < options.length) {
                    String str = options[index];
                    // Labels are matched by text, so the option strings must come from the same
                    // resources as the ones compared here.
                    if (bookmarkFragment.getString(R.string.suggestion_bookmark_action_remove).equals(str)) {
                        listener.dismiss();
                        TravelHistoryStore.instance.deleteJourneyBookmark(journeyBookmark);

                        JourneyBookmarkAdapter adapter = bookmarkFragment.adapter;
                        int itemPosition = position;

                        // The header row shifts list positions by one
                        if (adapter.headerLayoutId != null) {
                            --itemPosition;
                        }

                        // Example: with a header, adapter position 3 becomes list index 2. The
                        // index is checked against the size first, so a stale position leaves the
                        // list unchanged.
                        int size = adapter.bookmarks.size();

                        if (itemPosition < size) {
                            adapter.bookmarks.remove(itemPosition);
                            JourneyBookmarkAdapter observable = adapter;
                            // Notifications use the adapter position, header included, because
                            // RecyclerView counts the header row; the range change lets the
                            // following rows rebind.
                            observable.notifyItemRemoved(position);
                            observable.notifyItemRangeChanged(position, adapter.bookmarks.size());
                        }

                        // Casts the fragment's listener to JourneySearchActivity, so this mode
                        // needs that host; the search fragment, found by its class-name tag,
                        // refreshes its results if present.
                        FragmentActivity activity = (JourneySearchActivity) bookmarkFragment.listener;
                        String name = JourneySearchFragment.class.getName();
                        Fragment searchFragment = activity.getSupportFragmentManager().findFragmentByTag(name);

                        if (searchFragment != null && searchFragment instanceof JourneySearchFragment) {
                            ((JourneySearchFragment) searchFragment).refreshPageResults(false);
                        }

                        String note = bookmarkFragment.getResources().getString(R.string.suggestion_bookmark_deleted);
                        Toast.makeText(bookmarkFragment.getActivity(), note, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else if (bookmarkFragment.getString(R.string.suggestion_bookmark_action_reverse).equals(str)) {
                        listener.dismiss();
                        // Builds a query from the bookmark, swaps its endpoints and saves the
                        // result as a new bookmark through the activity; the original bookmark
                        // stays.
                        JourneyPlannerQueryBuilder builder = JourneyPlannerQueryBuilder.fromBookmark(bookmarkFragment.getActivity(), journeyBookmark);
                        builder.swapEndpoints();
                        JourneyBookmark reverseBookmark = builder.toBookmark();
                        ((JourneySearchActivity) bookmarkFragment.listener).addJourneyBookmark(reverseBookmark);
                        dialog.dismiss();
                    }
                }
                return;
            }
            default: {
                PageSuggestionHistoryFragment historyFragment = (PageSuggestionHistoryFragment) host;
                Suggestion suggestion = (Suggestion) item;

                if (index >= 0 && index < options.length) {
                    String string = options[index];
                    if (historyFragment.getString(R.string.suggestion_history_action_station_map).equals(string)) {
                        // The station map is fetched by the history fragment's file downloader
                        // with a query built from the suggestion's address.
                        Query query = new Query(StationRegistry.buildQuery(suggestion.address));
                        historyFragment.fileDownloader.execute(query);
                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.suggestion_history_action_show_on_map).equals(string)) {
                        // Together with FLAG_ACTIVITY_NO_ANIMATION, this opens the map screen
                        // without a transition.
                        historyFragment.getActivity().overridePendingTransition(0, 0);
                        Intent intent = new Intent(historyFragment.getActivity(), MapActivity.class);
                        intent.putExtra("extra_stop", suggestion);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        historyFragment.startActivity(intent);
                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.suggestion_history_action_street_view).equals(string)) {
                        LatLng coord = suggestion.location;
                        // Street view needs a coordinate with latitude and longitude both
                        // non-zero; otherwise a toast is shown and the dialog stays open.
                        if (coord != null && coord.longitude != 0.0 && coord.latitude != 0.0) {
                            historyFragment.getActivity().overridePendingTransition(0, 0);
                            Intent intent = new Intent(historyFragment.getActivity(), StreetViewActivity.class);
                            intent.putExtra("extra_my_stop", suggestion);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            historyFragment.startActivity(intent);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(historyFragment.getActivity(), "No coordinate", Toast.LENGTH_SHORT).show();
                        }
                    } else if (historyFragment.getString(R.string.suggestion_bookmark_action_remove).equals(string)) {
                        listener.dismiss();
                        TravelHistoryStore.instance.deleteSuggestion(suggestion);

                        SuggestionListAdapter adapter = historyFragment.adapter;
                        // Same header adjustment as in bookmark removal, applied to the suggestion
                        // list.
                        int itemPosition = position;

                        // The header row shifts list positions by one
                        if (adapter.header != null) {
                            --itemPosition;
                        }

                        if (itemPosition < adapter.suggestions.size()) {
                            adapter.suggestions.remove(itemPosition);
                            SuggestionListAdapter observable = adapter;
                            observable.notifyItemRemoved(position);
                            observable.notifyItemRangeChanged(position, adapter.suggestions.size());
                        }

                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.suggestion_bookmark_action_add_favorite).equals(string)) {
                        // Saves a departure bookmark built from the suggestion, tells the listener
                        // and confirms with a toast; the suggestion stays in history.
                        DepartureBookmark departureBookmark = new DepartureBookmark(suggestion);
                        TravelHistoryStore store = TravelHistoryStore.instance;
                        store.saveDepartureBookmark(departureBookmark);

                        historyFragment.listener.addBookmark(departureBookmark);

                        String str = historyFragment.getString(R.string.suggestion_bookmark_added);
                        Toast.makeText(historyFragment.requireContext(), str, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.journey_planner_edit_from).equals(string)) {
                        // The edit and travel options hand the suggestion to the host's listener
                        // and close the dialog.
                        historyFragment.listener.editFrom(suggestion);
                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.journey_planner_edit_via).equals(string)) {
                        historyFragment.listener.editVia(suggestion);
                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.journey_planner_edit_to).equals(string)) {
                        historyFragment.listener.editTo(suggestion);
                        dialog.dismiss();
                    } else if (historyFragment.getString(R.string.suggestion_history_action_travel_to).equals(string)) {
                        historyFragment.listener.travelTo(suggestion);
                        dialog.dismiss();
                    }
                }
                return;
            }
        }
    }
}
