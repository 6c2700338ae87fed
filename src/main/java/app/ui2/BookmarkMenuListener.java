/*
 * Handles a choice in the options dialog for a bookmarked stop, where the chosen label's text is
 * compared with localized strings to pick one of four actions. Removal deletes the bookmark by
 * stop name from the history store and drops the row from the fragment's adapter. It then asks a
 * DepartureSearchFragment, found by its class-name tag, to refresh its pages, shows a toast, and
 * dismisses the dialog. The station-map choice runs a query and also dismisses. The map and
 * street-view choices start activities and leave the dialog open.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import app.ui.BookmarkStopAdapter;
import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.DepartureSearchActivity;
import com.jaldarel.stockholmcommute.DepartureSearchFragment;
import com.jaldarel.stockholmcommute.MapActivity;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.StreetViewActivity;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.Query;
import com.google.android.gms.maps.model.LatLng;

public final class BookmarkMenuListener implements DialogInterface.OnClickListener {

    public final DepartureBookmarkFragment fragment;
    public final String[] labels;
    public final Stop stop;
    /**
     * Adapter position of the row, which counts the header row when the adapter has one.
     */
    public final int position;
    public final OptionsDialogFragment dialog;

    public BookmarkMenuListener(
            DepartureBookmarkFragment frag,
            String[] labels,
            Suggestion stop,
            int position,
            DepartureBookmark bookmark,
            OptionsDialogFragment dialogFragment
    ) {
        this.fragment = frag;
        this.labels = labels;
        this.stop = stop;
        this.position = position;
        this.dialog = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        String[] labels = this.labels;

        // Indexes outside labels, such as the negative codes of dialog buttons, are ignored.
        if (which >= 0 && which < labels.length) {
            String label = labels[which];
            DepartureBookmarkFragment frag = this.fragment;
            Stop stop = this.stop;
            OptionsDialogFragment dialog = this.dialog;

            // Matching by text rather than index lets the labels array hold any subset of options
            // in any order. If two labels were equal, both would take the first matching branch.
            if (frag.getString(R.string.suggestion_bookmark_action_remove).equals(label)) {
                TravelHistoryStore store = TravelHistoryStore.instance;
                frag.getActivity();
                String name = stop.getName();
                stop.getType();
                // The bookmark is deleted by stop name alone.
                store.deleteDepartureBookmark(name);

                BookmarkStopAdapter adapter = frag.bookmarkAdapter;
                Integer header = adapter.headerLayout;
                int pos = this.position;
                int actualPos = pos;

                // The header row shifts adapter positions by one.
                if (header != null) {
                    actualPos = pos - 1;
                }

                // For example, with a header, position 3 removes items[2] but notifies position 3,
                // because notifications use adapter positions while items has no header entry. The
                // range change then rebinds the rows after it.
                if (actualPos < adapter.items.size()) {
                    adapter.items.remove(actualPos);
                    BookmarkStopAdapter notifier = adapter;
                    notifier.notifyItemRemoved(pos);
                    notifier.notifyItemRangeChanged(pos, adapter.items.size());
                }

                // The fragment's listener is cast to DepartureSearchActivity. If the search
                // fragment is found there, its pages reload after the removal.
                DepartureSearchActivity activity = (DepartureSearchActivity) frag.listener;
                String className = DepartureSearchFragment.class.getName();
                Fragment fragEntry = activity.getSupportFragmentManager().findFragmentByTag(className);

                if (fragEntry != null && fragEntry instanceof DepartureSearchFragment) {
                    DepartureSearchFragment searchFrag = (DepartureSearchFragment) fragEntry;
                    searchFrag.refreshPages(false);
                }

                String msg = frag.getResources().getString(R.string.suggestion_bookmark_deleted);
                Toast.makeText(frag.getActivity(), msg, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else if (frag.getString(R.string.suggestion_history_action_station_map).equals(label)) {
                // The station query is built from the stop name and run through the fragment's
                // download helper.
                String registered = StationRegistry.buildQuery(stop.getName());
                Query query = new Query(registered);
                frag.downloadHelper.execute(query);
                dialog.dismiss();
            } else if (frag.getString(R.string.suggestion_history_action_show_on_map).equals(label)) {
                frag.getActivity().overridePendingTransition(0, 0);
                Intent intent = new Intent(frag.getActivity(), MapActivity.class);
                intent.putExtra("extra_stop", stop);
                // FLAG_ACTIVITY_NO_ANIMATION, paired with overridePendingTransition(0, 0), so the
                // map opens without a transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                frag.startActivity(intent);
            } else if (frag.getString(R.string.suggestion_history_action_street_view).equals(label)) {
                LatLng coord = stop.getCoordinate();

                // A latitude or longitude of exactly zero counts as no position, so street view
                // opens only when both are non-zero.
                if (coord != null && coord.latitude != 0.0D && coord.longitude != 0.0D) {
                    frag.getActivity().overridePendingTransition(0, 0);
                    Intent intent = new Intent(frag.getActivity(), StreetViewActivity.class);
                    intent.putExtra("extra_my_stop", stop);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    frag.startActivity(intent);
                } else {
                    Toast.makeText(frag.getActivity(), "No coordinate", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
