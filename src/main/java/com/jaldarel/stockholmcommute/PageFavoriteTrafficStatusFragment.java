/*
 * Shows the user's saved favorites with their traffic deviations in a ListView, and reports
 * loading progress and errors through the host FavoriteActivity. onCreate sets up a
 * DeviationRequestFactory whose callback points at this fragment, and onPause clears that callback
 * while onResume sets it again. When loaded results arrive, the favorites are read again from
 * storage and the adapter contents are replaced. When header and footer are shown, a spacer footer
 * is sized so the list is at least one screen tall. The scroll offset lives in scrollPosition and
 * is applied again on each resume.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.deviation.DeviationCallback;
import app.deviation.DeviationRequestFactory;
import adapter.FavoriteAdapter;
import ui.FavoriteListener;
import app.ui2.ItemClickHandler;
import app.ui2.PositionListener;
import app.ui2.ScrollPositionListener;

import app.util.FormatUtils;

import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import java.util.ArrayList;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public class PageFavoriteTrafficStatusFragment extends BaseFragment implements PositionListener, DeviationCallback {

    /**
     * The Evernote StateSaver saves and restores this field. It is filled from stored favorites
     * only when the fragment is created without saved state.
     */
    @State ArrayList<Deviation> mDeviations;
    /**
     * Saved under "noHeaderAndFooter". When true, the list gets at most the status header and no
     * spacer footer.
     */
    public boolean hideHeaderAndFooter;
    public FavoriteListener listener;
    public ListView listView;
    public DeviationRequestFactory dataSource;
    public FavoriteAdapter adapter;

    /**
     * Holds the last pixel offset applied to the list, so onResume can apply it again.
     */
    public int scrollPosition;


    public void scrollToPosition(int position, boolean force) {
        // Without force, asking again for the current offset does nothing.
        if (force || scrollPosition != position) {
            scrollPosition = position;

            // Asking for offset 0 while the list is already scrolled past its first row leaves the
            // list where it is.
            if (position == 0 && listView != null && listView.getFirstVisiblePosition() >= 1) {

            } else {
                if (listView != null) {
                    // Places row 0 the given number of pixels below the top. For example, position
                    // 120 puts the first row 120px down.
                    listView.setSelectionFromTop(0, position);
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement FavoriteListener. Otherwise attaching fails with a
            // ClassCastException that names the context.
            this.listener = (FavoriteListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PageFavoriteTrafficStatusFragment.Listener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring comes first, so after a recreation mDeviations holds the saved list, and the
        // else branch below does not overwrite it.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        this.dataSource = new DeviationRequestFactory(getContext());
        // Load results from the request factory come back through onDeviationsLoaded, onLoadError
        // and onStateChanged on this fragment.
        this.dataSource.callback = this;

        if (null != savedInstanceState) {
            hideHeaderAndFooter = savedInstanceState.getBoolean("noHeaderAndFooter", false);
        } else {
            mDeviations = FormatUtils.loadFavorites(getActivity());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        LinearLayout footer = null;
        View rootView = inflater.inflate(R.layout.page_fragment_favorite, container, false);
        adapter = new FavoriteAdapter(getActivity());

        listView = (ListView) rootView.findViewById(R.id.favoriteListView);

        if (!hideHeaderAndFooter) {
            FrameLayout header = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_parallax_header, null, false);
            footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dummy_footer, null, false);
            listView.addHeaderView(header, null, false);
            listView.addFooterView(footer, null, false);
        } else {
            // In the compact mode a header is added only when shouldShowStatusHeader returns true.
            if (shouldShowStatusHeader()) {
                View linearHeader = LayoutInflater.from(getActivity()).inflate(R.layout.list_favorite_traffic_status_header, null, false);
                listView.addHeaderView(linearHeader, null, false);
            }
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

        // The adapter is filled with freshly loaded favorites here so the footer sizing below can
        // measure real rows. The contents are swapped for mDeviations further down.
        ArrayList<Deviation> favorites = FormatUtils.loadFavorites(getActivity());

        adapter.addAll(favorites);

        if (!hideHeaderAndFooter) {
            // Grow the footer so the list content fills at least one screen height.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            int count = 0;
            int totalRemoteHeight = 0;
            // 1dp converted to pixels, for example 2px on a screen with density 2.0, and added
            // once per measured row.
            int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.f, getResources().getDisplayMetrics());

            // Stops adding once the rows exceed the screen height. For example, with a 1920px
            // screen and 200px rows plus 2px dividers, nine rows give 1818px and the loop runs out
            // of rows.
            while (count < adapter.getCount()) {
                View v = adapter.getView(count, null, listView);
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalRemoteHeight += v.getMeasuredHeight() + dividerHeight;
                if (totalRemoteHeight > height) {
                    break;
                }
                count++;
            }

            int gap = 0;
            // In that example the gap is 1920 − 1818 = 102px. When the rows already fill the
            // screen, the gap stays 0 and the footer keeps its layout size.
            if (totalRemoteHeight < height) {
                gap = height - totalRemoteHeight;
            }

            if (footer != null && gap > 0) {
                TextView dummyView = (TextView) footer.findViewById(R.id.dummyfooterSpacing);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, gap);
                dummyView.setLayoutParams(params);
            }
        }

        // Replaces the measuring contents with mDeviations, which is either the restored list or
        // the one loaded in onCreate.
        adapter.notifyDataSetInvalidated();
        adapter.clear();
        adapter.addAll(mDeviations);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onPause() {
        // Detaches this fragment from the request factory while paused. onResume attaches it
        // again.
        dataSource.callback = null;

        // These listeners are attached again in onResume.
        listView.setOnItemClickListener(null);
        listView.setOnScrollListener(null);
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        dataSource.callback = this;
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

        // Force is passed so the stored offset is applied to the new or resumed list even when
        // scrollPosition did not change.
        scrollToPosition(scrollPosition, true);
    }


    @Override
    public void onPositionSelected(int position) {
        scrollToPosition(position, false);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("noHeaderAndFooter", hideHeaderAndFooter);

        StateSaver.saveInstanceState(this, outState);
    }


    /**
     * Created once per fragment instance and attached to the list again after every resume and
     * every load.
     */
    public final ItemClickHandler itemClickListener = new ItemClickHandler(5, this);

    public final ScrollPositionListener scrollListener = new ScrollPositionListener(this, 2);


    @Override
    public void onStateChanged(int type) {
        // Any state change from the request factory is treated as the start of a load.
        onLoadStarted(type);
    }

    public void onLoadStarted(int type) {
        String msg = getResources().getString(R.string.wait_screen_loading);
        ((FavoriteActivity)listener).showLoading(msg);
    }


    @Override
    public void onLoadError(int type, String error) {
        onLoadFailed(type, error);
    }

    public void onLoadFailed(int type, String error) {
        // Skipped when the fragment is detached or the activity is finishing, so no toast or
        // loading change reaches a dead screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((FavoriteActivity) listener).hideLoading();
            Toast t = Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT);
            t.show();
        }
    }


    @Override
    public void onDeviationsLoaded(DeviationResult result) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A null result is ignored, and the loading indicator stays visible.
            if (result != null) {
                ((FavoriteActivity) listener).hideLoading();

                // The list shown is read again from stored favorites; the result's contents are
                // not read here.
                mDeviations = FormatUtils.loadFavorites(getActivity());

                adapter.notifyDataSetInvalidated();
                adapter.clear();
                adapter.addAll(mDeviations);
                adapter.notifyDataSetChanged();

                listView.setOnItemClickListener(itemClickListener);
                listView.setOnScrollListener(scrollListener);
            }
        }
    }
}
