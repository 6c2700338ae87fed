/*
 * Lists line maps in a RecyclerView and fetches them when none are held yet. mMaps and the map url
 * survive recreation through the Bundle. On first creation mMaps starts empty, and onCreateView
 * then runs an AxisHelper query for mapUrl whose results go to a LineMapsResultListener. When maps
 * are already held, they are copied straight into the adapter.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.AxisHelper;
import app.ui.DividerItemDecoration;
import app.ui.LineMapAdapter;
import app.ui.RecyclerItemClickSupport;
import app.ui2.LineMapListListener;

import com.jaldarel.stockholmcommute.service.Query;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import app.actionbar.ActionBarHost;

import app.event.RefreshListener;

import java.util.ArrayList;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public class PageLineMapGenericFragment extends BaseFragment {

    /**
     * Starts as an empty list on first creation. That empty state is what triggers a fetch in
     * onCreateView.
     */
    @State ArrayList<LineMap> mMaps;
    /**
     * Restored from the "url" key and used as the query target.
     */
    public String mapUrl;
    public RecyclerView recyclerView;
    public LineMapListListener listener;
    public LineMapAdapter adapter;
    public AxisHelper loader;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (LineMapListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PageLineMapBusFragment.Listener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);

        if (null != savedInstanceState) {
            mapUrl = savedInstanceState.getString("url");
        } else {
            mMaps = new ArrayList<>();
        }

        // Created in every onCreate; its callback is attached later in onCreateView, before any
        // query runs.
        loader = new AxisHelper(6, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set only when the host provides a support action bar.
        if (((ActionBarHost) getActivity()) != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null) {
            ((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.title_line_maps);
        }

        // On phones the host must be a NavDrawerActivity, because its drawer toggle is cast and
        // enabled.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            ((NavDrawerActivity)getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);
        }

        View rootView = inflater.inflate(R.layout.fragment_line_map_list_generic, container, false);

        if (null != savedInstanceState) {
            mapUrl = savedInstanceState.getString("url");
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mapGridView);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        adapter = new LineMapAdapter(getActivity(), R.layout.list_map_item);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // Click support is attached here and removed in onDestroyView, so each created view gets
        // exactly one attachment.
        RecyclerItemClickSupport.attach(recyclerView).itemClickListener = new RefreshListener(6, this);
        // The callback must be set before execute below, so the results reach
        // LineMapsResultListener.
        loader.callback = callback;

        // An empty list starts a fetch. A non-empty list fills the adapter directly. A null list,
        // possible after restoring a bundle without "mMaps", does neither.
        if (mMaps != null && mMaps.isEmpty()) {
            Query query = new Query(mapUrl);
            query.displayName = null;
            query.originLabel = null;
            query.viaLabel = null;

            loader.execute(query);
        } else if (mMaps != null) {
            // The adapter gets its own copy, so later changes to its list do not alter mMaps.
            adapter.lineMaps = new ArrayList<>(mMaps);
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        RecyclerItemClickSupport.detach(recyclerView);
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The url is saved next to mMaps so a recreated fragment can fetch again if it needs to.
        outState.putString("url", mapUrl);
        StateSaver.saveInstanceState(this, outState);
    }


    public final LineMapsResultListener callback = new LineMapsResultListener(this);

}
