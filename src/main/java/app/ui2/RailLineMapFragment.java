/*
 * Shows seven rail line maps in a RecyclerView grid. It works the same way as the ferry list: the
 * host is cast to LineMapListListener in onAttach and released in onDetach, the grid shape depends
 * on span mode and orientation, and clicks go through RecyclerItemClickSupport to a
 * RefreshListener that is detached in onDestroyView. The first entry has a title only. The others
 * also carry a thumbnail drawable, an asset map URL and the value 16.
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

/**
 * Grid of rail line maps. The host must implement LineMapListListener, which gets the picked map.
 */
public class RailLineMapFragment extends BaseFragment
{
	public RecyclerView recyclerView;

	public LineMapAdapter adapter;

	public LineMapListListener listener;


	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// Fails right away when the host does not implement LineMapListListener.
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

		// On phones the host is cast to NavDrawerActivity so its toggle shows the drawer icon
		// instead of an up arrow.
		if (!getResources().getBoolean(R.bool.is_tablet))
		{
			final NavDrawerActivity activity = (NavDrawerActivity) getActivity();
			activity.drawerToggle.setDrawerIndicatorEnabled(true);
		}

		View v = inflater.inflate(R.layout.fragment_line_map_list_rail, container, false);
		recyclerView = v.findViewById(R.id.mapGridView);

		GridLayoutManager gridLayoutMan;
		// Single-span layouts use one horizontal row in portrait and one vertical column in
		// landscape.
		if (isSingleSpanLayout())
		{
			if ("Portrait".equals(getOrientationName()))
				gridLayoutMan = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
			else
				gridLayoutMan = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
		}
		else
		{
			// Multi-span layouts use 2 columns in portrait and 3 otherwise. For example, seven
			// maps in portrait take four rows, the last one half full.
			int spanCount = "Portrait".equals(getOrientationName()) ? 2 : 3;
			gridLayoutMan = new GridLayoutManager(getActivity(), spanCount);
		}

		int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
		adapter = new LineMapAdapter(getActivity(), R.layout.grid_map_item);
		recyclerView.setLayoutManager(gridLayoutMan);
		recyclerView.setAdapter(adapter);
		// Mode 1 gives the same insets as mode 0: grid_spacing on every side.
		recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 1));

		// Clicks are handed to a RefreshListener built with the value 7 and this fragment.
		RecyclerItemClickSupport.attach(recyclerView).itemClickListener = new RefreshListener(7, this);

		ArrayList<LineMap> lineMapList = new ArrayList<>();

		String title = getString(R.string.line_map_rail_network);
		// The network entry is built from its title alone, unlike the asset-backed entries after
		// it.
		LineMap mapItem = new LineMap(title);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_lidingobanan);
		mapItem = new LineMap(R.drawable.line_map_lidingobanan, "file:///android_asset/rail/lidingobanan.webp", title, 16);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_roslagsbanan);
		mapItem = new LineMap(R.drawable.line_map_roslagsbanan, "file:///android_asset/rail/roslagsbanan.webp", title, 16);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_salsjobanan);
		mapItem = new LineMap(R.drawable.line_map_saltsjobanan, "file:///android_asset/rail/saltsjobanan.webp", title, 16);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_sparvag_city);
		mapItem = new LineMap(R.drawable.line_map_sparvag_city, "file:///android_asset/rail/sparvag-city.webp", title, 16);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_nockebybanan);
		mapItem = new LineMap(R.drawable.line_map_nockebybanan, "file:///android_asset/rail/nockebybanan.webp", title, 16);
		lineMapList.add(mapItem);

		title = getString(R.string.line_map_tvarbanan);
		mapItem = new LineMap(R.drawable.line_map_tvarbanan, "file:///android_asset/rail/tvarbanan.webp", title, 16);
		lineMapList.add(mapItem);

		adapter.lineMaps = lineMapList;
		// notifyDataSetChanged makes the grid redraw from the list it was just given.
		adapter.notifyDataSetChanged();

		return v;
	}

	@Override
	public void onDestroyView()
	{
		// Detaches click support before the superclass tears the view down, while recyclerView is
		// still valid.
		RecyclerItemClickSupport.detach(recyclerView);
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropping the reference keeps the fragment from holding the old activity after detach.
		listener = null;
	}
}
