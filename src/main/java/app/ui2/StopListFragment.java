/*
 * Lists the saved departure bookmarks as stops in a RecyclerView and passes a clicked stop to the
 * host activity. onCreateView builds the adapter and the list and attaches click support with this
 * fragment as the listener, and onDestroyView detaches it. onResume reloads the bookmarks on every
 * resume and converts them with stops. onItemClick reads the stop at the clicked position from the
 * adapter's items.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import app.db.TravelHistoryStore;
import app.ui.BookmarkStopAdapter;
import app.ui.DividerItemDecoration;
import app.ui.OnItemClickListener;
import app.ui.RecyclerItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Journey search page with the favourite stops. A click hands the stop to the host, a StopListener.
 */
public class StopListFragment extends BaseFragment implements OnItemClickListener {
    public BookmarkStopAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_stop_list, container, false);
        this.adapter = new BookmarkStopAdapter(getActivity());
        this.recyclerView = (RecyclerView) view.findViewById(R.id.stopListRecyclerView);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.adapter);
        // The click support is tied to recyclerView, so onDestroyView must detach it when the view
        // is torn down.
        RecyclerItemClickSupport.attach(this.recyclerView).itemClickListener = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detached before super.onDestroyView, while recyclerView still refers to this fragment's
        // view.
        RecyclerItemClickSupport.detach(this.recyclerView);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so stops made favourite elsewhere show up here.
        this.adapter.setItems(stops(TravelHistoryStore.instance.loadDepartureBookmarks()));
    }

    /**
     * The favourite stops as stops of the search form (name shown, site id searched), made the way
     * the departure search hands a favourite over.
     */
    public static List<Stop> stops(List bookmarks) {
        // A null bookmark list gives null, not an empty list, and setItems in onResume receives
        // that null.
        if (bookmarks == null) {
            return null;
        }
        List<Stop> stops = new ArrayList<>();
        for (Object item : bookmarks) {
            // Every element must be a DepartureBookmark, or the cast throws ClassCastException.
            DepartureBookmark bookmark = (DepartureBookmark) item;
            // Each Suggestion is stored as a Stop. Example: a bookmark with name "Central" and
            // stopId "9001" becomes a type 1 suggestion named "Central" whose address holds
            // "9001".
            Suggestion suggestion = new Suggestion();
            suggestion.name = bookmark.name;
            suggestion.address = bookmark.stopId;
            suggestion.type = 1;
            suggestion.location = bookmark.location;
            stops.add(suggestion);
        }
        return stops;
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        // NO_POSITION, which is -1, means the row is no longer in the adapter. A host that is not
        // a StopListener also ends the click with nothing done.
        if (position == RecyclerView.NO_POSITION || !(getActivity() instanceof StopListener)) {
            return;
        }
        ((StopListener) getActivity()).onStopStreetView((Stop) this.adapter.items.get(position));
    }
}
