/*
 * Shows one page of departures: a ListView inside a SwipeRefreshLayout, filled from mDepartures,
 * which comes from setDepartures or saved state. When stickyHeader is set, the list also gets a
 * header with its own touch listener and a footer spacer. The spacer is sized so the rows plus
 * footer reach at least the screen height plus the decoration offset. scrollToPosition then places
 * the first adapter item at a pixel offset from the top. onPositionSelected and onResume both go
 * through scrollToPosition, which remembers the last offset in selectedPosition.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.DepartureAdapter;
import app.ui.RolloutAssignments;
import app.ui2.DepartureListPageFragmentListener;
import app.ui2.IndexedTouchListener;
import app.ui2.PositionListener;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import app.event.RefreshListener;

import java.util.ArrayList;

public class DepartureListPageFragment extends Fragment implements PositionListener {
    @State ArrayList<Departure> mDepartures;

    public DepartureListPageFragmentListener listener;
    public SwipeRefreshLayout swipeRefresh;
    public ListView listView;
    public DepartureAdapter adapter;
    public ViewGroup stickyHeader;
    public int selectedPosition;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // A host that doesn't implement DepartureListPageFragmentListener fails right away at
            // attach time, with a message naming it.
            listener = (DepartureListPageFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity +
                    " must implement DepartureListPageFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDepartures is restored here so onCreateView can fill the adapter from it.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_departure_page_list, container, false);
        // Refresh layout for listview
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // The start offset is -160 + 50 = -110 px and the end offset is 75 px, so the spinner
        // begins hidden above the list and stops 75 px below its top.
        swipeRefresh.setProgressViewOffset(false, -160 + 50, 75);
        swipeRefresh.setOnRefreshListener(new RefreshListener(1, this));
        swipeRefresh.setColorSchemeResources(R.color.app_color_accent,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        listView = (ListView) rootView.findViewById(R.id.listView);

        RolloutAssignments displaySettings = new RolloutAssignments(0, 0);
        adapter = new DepartureAdapter(getActivity(), displaySettings);
        // Without a sticky header the list is filled and returned at once, with no header, footer
        // or height work.
        if (stickyHeader == null)
        {
            listView.setAdapter(adapter);
            adapter.addAll(mDepartures);
            adapter.notifyDataSetChanged();
            return rootView;
        }

        FrameLayout headerView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sticky_dispach_header, null, false);
        headerView.setOnTouchListener(new IndexedTouchListener(0, this));
        // The header and footer are added before setAdapter and passed isSelectable false, so they
        // can't be selected as rows.
        listView.addHeaderView(headerView, null, false);
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dummy_footer, null, false);
        listView.addFooterView(footerView, null, false);

        // Initilize listview
        listView.setAdapter(adapter);
        adapter.addAll(mDepartures);
        adapter.notifyDataSetChanged();

        //....................... Dicover additional decoration areas
        Rect contentRect = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(contentRect);
        // contentDecorY is the gap between the top of the visible frame and the content view's
        // top; Math.abs keeps it non-negative whichever is higher.
        int decorViewY = contentRect.top;
        View content = window.findViewById(android.R.id.content);
        int contentDecorY = Math.abs(decorViewY - content.getTop());

        //........................... Calculate listview height in pixels
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y; // Screen height - actuall screen size(pixels)

        // Dirty hack ........................
        int headerHeight = 0;
        ListView listView = this.listView;

        if (stickyHeader != null) {
            headerHeight = stickyHeader.getMeasuredHeight();
        }

        Adapter adapter = listView.getAdapter();
        // 125 dp in pixels, for example 375 px at density 3. It is added to listFreeHeight and
        // subtracted again from the footer height, so it only raises the point where the measuring
        // loop stops.
        int listHeightOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
        int listFreeHeight = screenHeight + listHeightOffset + contentDecorY;

        int listHeightTemp = 0;
        int itemHeightPlusLineMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // Each row is inflated and measured unconstrained to add up the real content height,
        // stopping once the total passes listFreeHeight. Because headers and footers were added,
        // getAdapter returns a wrapping adapter, so getCount includes them.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Listitem height in pixels
                int itemHeight = listItem.getMeasuredHeight();

                // Add 1dp per item for the divider
                listHeightTemp += itemHeight + itemHeightPlusLineMargin;

                if (listHeightTemp > listFreeHeight) {
                    break;
                }
            }
        }


        //...................Apply calculated listview height
        if (listHeightTemp < listFreeHeight) {
            // Example: a 2000 px screen, 60 px decor and a 375 px offset give listFreeHeight 2435.
            // Rows totalling 900 px then leave a footer of 2435 - 900 - 375 = 1160 px, so rows
            // plus footer reach 2060 = 2000 + 60.
            TextView footerSpace = (TextView) footerView.findViewById(R.id.dummyfooterSpacing);

            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, listFreeHeight - listHeightTemp - listHeightOffset);
            footerSpace.setLayoutParams(footerParams);
        }

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause()
    {
        listView.setOnTouchListener(null);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Forced, so the remembered offset is applied again to the new list even though
        // selectedPosition already equals it.
        scrollToPosition(selectedPosition, true);
    }

    @Override
    public void onPositionSelected(int position)
    {
        // Not forced, so repeated notifications for the offset already stored are ignored.
        scrollToPosition(position, false);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        StateSaver.saveInstanceState(this, state);
    }

    /**
     * Places the first list item at the given offset from the top of the list.
     * Only applies when a sticky header is set; skipped when the offset is unchanged
     * unless forced.
     */
    public final void scrollToPosition(int position, boolean force)
    {
        if (stickyHeader == null) {
            return;
        }

        if (!force && selectedPosition == position) {
            return;
        }

        selectedPosition = position;
        ListView listView = this.listView;

        // An offset of 0 while the list is scrolled past its first row is stored but not applied,
        // so the list stays where it was scrolled.
        if (position == 0 && listView != null &&
                listView.getFirstVisiblePosition() >= 1) {
            return;
        }

        if (listView != null) {
            // Adapter position 0 is the header when one is added; setSelectionFromTop puts it
            // position pixels below the list's top edge.
            listView.setSelectionFromTop(0, position);
        }
    }

    public final void refreshAdapter()
    {
        // Refills from the current mDepartures, so calling it after setDepartures shows the new
        // list; before onCreateView the adapter is null and nothing happens.
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
            adapter.clear();
            adapter.addAll(mDepartures);
            adapter.notifyDataSetChanged();
        }
    }

    public final void setDepartures(ArrayList<Departure> departures)
    {
        // Stores only the reference; the shown rows change after refreshAdapter, or in
        // onCreateView if the view isn't built yet.
        mDepartures = departures;
    }
}
