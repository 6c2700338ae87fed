/*
 * Shows the four ferry line maps in a RecyclerView grid. The host activity must implement
 * LineMapListListener: the listener is taken in onAttach and dropped in onDetach. Grid shape comes
 * from BaseFragment's isSingleSpanLayout and getOrientationName. Item clicks go through
 * RecyclerItemClickSupport to a RefreshListener, which is detached in onDestroyView.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actionbar.ActionBarHost;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.event.RefreshListener;
import app.ui.LineMapAdapter;
import app.ui.RecyclerItemClickSupport;
import com.jaldarel.stockholmcommute.LineMap;
import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;

public class LineMapListFragment extends BaseFragment
{
	public RecyclerView recyclerView;

	public LineMapAdapter adapter;

	public LineMapListListener listener;


	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// A host that does not implement the listener fails here as soon as it attaches.
		try
		{
			listener = (LineMapListListener) context;
		}
		catch (ClassCastException ex)
		{
			throw new ClassCastException(context + " must implement LineMapListFragment.Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (((ActionBarHost) getActivity()) != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null)
			((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.title_line_maps);

		// On phones the host must be a NavDrawerActivity; its toggle is set to show the drawer
		// icon instead of an up arrow.
		if (!getResources().getBoolean(R.bool.is_tablet))
		{
			final NavDrawerActivity activity = (NavDrawerActivity) getActivity();
			activity.drawerToggle.setDrawerIndicatorEnabled(true);
		}

		View v = inflater.inflate(R.layout.fragment_line_map_list_rail, container, false);
		recyclerView = v.findViewById(R.id.mapGridView);

		GridLayoutManager gridLayoutMan;
		// In the single-span layout, portrait uses one row that scrolls sideways and landscape
		// uses one column that scrolls down.
		if (isSingleSpanLayout())
		{
			if ("Portrait".equals(getOrientationName()))
				gridLayoutMan = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
			else
				gridLayoutMan = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
		}
		else
		{
			// Otherwise portrait gets 2 columns and landscape 3, so four maps fill two rows either
			// way.
			int spanCount = "Portrait".equals(getOrientationName()) ? 2 : 3;
			gridLayoutMan = new GridLayoutManager(getActivity(), spanCount);
		}

		int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
		adapter = new LineMapAdapter(getActivity(), R.layout.grid_map_item);
		recyclerView.setLayoutManager(gridLayoutMan);
		recyclerView.setAdapter(adapter);
		// Mode 0 adds the grid_spacing dimension on every side of each item.
		recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 0));

		RecyclerItemClickSupport.attach(recyclerView).itemClickListener = new RefreshListener(5, this);

		ArrayList<LineMap> lineMapList = new ArrayList<>();

		String title = getString(R.string.line_map_ferry_80);
		// Each entry takes a thumbnail drawable, the asset URL of the full map, a title and the
		// value 32.
		LineMap mapItem = new LineMap(R.drawable.ferry_line_80, "file:///android_asset/ferry/linje80.webp", title, 32);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_ferry_82);
		mapItem = new LineMap(R.drawable.ferry_line_82, "file:///android_asset/ferry/linje82.webp", title, 32);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_ferry_83);
		mapItem = new LineMap(R.drawable.ferry_line_83, "file:///android_asset/ferry/linje83.webp", title, 32);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_ferry_89);
		mapItem = new LineMap(R.drawable.ferry_line_89, "file:///android_asset/ferry/linje89.webp", title, 32);
		lineMapList.add(mapItem);

		adapter.lineMaps = lineMapList;
		// The adapter must be told its list changed, or the grid stays empty.
		adapter.notifyDataSetChanged();

		return v;
	}

	@Override
	public void onDestroyView()
	{
		// Click support is detached while recyclerView still refers to the view being destroyed.
		RecyclerItemClickSupport.detach(recyclerView);
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing the listener keeps the fragment from holding on to a detached activity.
		listener = null;
	}
}
