package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import app.db.TravelHistoryStore;
import app.ui.BookmarkStopAdapter;
import app.ui.DividerItemDecoration;
import app.ui.OnItemClickListener;
import app.ui.RecyclerItemClickSupport;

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
        RecyclerItemClickSupport.attach(this.recyclerView).itemClickListener = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        RecyclerItemClickSupport.detach(this.recyclerView);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so stops made favourite elsewhere show up here.
        this.adapter.setItems(TravelHistoryStore.instance.loadDepartureBookmarks());
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        if (position == RecyclerView.NO_POSITION || !(getActivity() instanceof StopListener)) {
            return;
        }
        ((StopListener) getActivity()).onStopStreetView((Stop) this.adapter.items.get(position));
    }
}
