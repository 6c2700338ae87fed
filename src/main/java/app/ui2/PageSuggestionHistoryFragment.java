/*
 * Lists the saved search history as suggestions in a RecyclerView, refilled from
 * TravelHistoryStore on every resume and filtered by the stopOnly flag kept in the saved state.
 * Row clicks, long clicks, touches and the adapter's selected stream go to SuggestionTouchListener
 * instances. showSuggestionOptions turns a row view into an options dialog whose entries depend on
 * the host activity, the suggestion type, its bookmark state and whether its address is a known
 * station. A StationQueryLoader reports download progress, errors and finished files, which are
 * opened in a PDF viewer. The loader's listener is cleared in onPause and set again in onResume.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.DepartureSearchActivity;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.db.BookmarkCache;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;
import app.ui.DividerItemDecoration;
import app.ui.RecyclerItemClickSupport;
import app.ui.SuggestionListAdapter;
import app.util.CommonUtils;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

public class PageSuggestionHistoryFragment extends BaseFragment implements QueryResultListener {
    public static final int DEFAULT_MODE = 0;
    public RecyclerView recyclerView;
    public StopListener listener;
    public StationQueryLoader fileDownloader;
    public InputMethodManager inputMethodManager;
    public SuggestionListAdapter adapter;
    /**
     * Set in onAttach from the host's type; it selects which branch of showSuggestionOptions
     * builds the menu.
     */
    public boolean fromSearchActivity;
    public boolean stopOnly;
    public long lastClickTime;
    /**
     * Holds the subscription to the adapter's selected stream so onDestroyView can cancel it.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public final void onError(int i, String str) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.listener.hideLoading();
        if (str != null) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onProgress(int i) {
        this.listener.showLoading(getString(R.string.wait_screen_downloading));
    }

    @Override
    public final void onFileDownloaded(FileDownloadResult fileDownloadResult) {
        // A null result returns before hideLoading, so the loading screen stays as it is.
        if (getActivity() == null || getActivity().isFinishing() || fileDownloadResult == null) {
            return;
        }
        this.listener.hideLoading();
        // Without an app that opens PDFs a toast is shown; otherwise the file at filePath goes to
        // a viewer.
        if (!CommonUtils.canOpenPdf(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.general_text_no_pdf_app), Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils.openFileWithViewer(getActivity(), new File(fileDownloadResult.filePath));
        }
    }

    /**
     * Returns true only when a dialog was shown. It returns false for a view not bound to an
     * adapter position (-1), for the header row, or when the adapter has no suggestion at that
     * position.
     */
    public final boolean showSuggestionOptions(View view) {
        int position = this.recyclerView.getChildAdapterPosition(view);
        if (position == -1) {
            return false;
        }
        // The header row holds no suggestion.
        if (this.adapter.header != null && position == 0) {
            return false;
        }
        Suggestion suggestion = this.adapter.getSuggestion(position);
        if (suggestion == null) {
            return false;
        }
        String[] strArr;
        int[] iArr;
        // Under DepartureSearchActivity only remove, favorite, station map, map and street view
        // entries are offered, with no journey-planner edit entries. The favorite entry appears
        // only when cache.isBookmarked(suggestion) is false.
        if (this.fromSearchActivity) {
            BookmarkCache cache = TravelHistoryStore.instance.getCache();
            // A non-station address gets no station map entry, so the four cases give 3, 4, 4 or 5
            // entries: non-station bookmarked, non-station not bookmarked, station bookmarked,
            // station not bookmarked.
            if (!StationRegistry.stations.containsKey(suggestion.address)) {
                if (cache.isBookmarked(suggestion)) {
                    strArr = new String[]{ getString(R.string.suggestion_bookmark_action_remove), getString(R.string.suggestion_history_action_show_on_map), getString(R.string.suggestion_history_action_street_view) };
                    iArr = new int[]{ R.drawable.ic_delete_grey600_24dp, R.drawable.ic_map_grey600_24dp, R.drawable.ic_street_view_grey600_24dp };
                } else {
                    strArr = new String[]{ getString(R.string.suggestion_bookmark_action_remove), getString(R.string.suggestion_bookmark_action_add_favorite), getString(R.string.suggestion_history_action_show_on_map), getString(R.string.suggestion_history_action_street_view) };
                    iArr = new int[]{ R.drawable.ic_delete_grey600_24dp, R.drawable.ic_star_grey600_24dp, R.drawable.ic_map_grey600_24dp, R.drawable.ic_street_view_grey600_24dp };
                }
            } else if (cache.isBookmarked(suggestion)) {
                strArr = new String[]{ getString(R.string.suggestion_bookmark_action_remove), getString(R.string.suggestion_history_action_station_map), getString(R.string.suggestion_history_action_show_on_map), getString(R.string.suggestion_history_action_street_view) };
                iArr = new int[]{ R.drawable.ic_delete_grey600_24dp, R.drawable.ic_station_map_grey600_24dp, R.drawable.ic_map_grey600_24dp, R.drawable.ic_street_view_grey600_24dp };
            } else {
                strArr = new String[]{ getString(R.string.suggestion_bookmark_action_remove), getString(R.string.suggestion_bookmark_action_add_favorite), getString(R.string.suggestion_history_action_station_map), getString(R.string.suggestion_history_action_show_on_map), getString(R.string.suggestion_history_action_street_view) };
                iArr = new int[]{ R.drawable.ic_delete_grey600_24dp, R.drawable.ic_star_grey600_24dp, R.drawable.ic_station_map_grey600_24dp, R.drawable.ic_map_grey600_24dp, R.drawable.ic_street_view_grey600_24dp };
            }
        } else {
            // Otherwise the menu follows suggestion.type. Type 100 gives five entries, with
            // edit-from and edit-to. Any type other than 1 or 100 adds travel-to, for six. Type 1
            // also gets edit-via, giving seven, and a known station adds a station map entry,
            // giving eight.
            int i = suggestion.type;
            if (i == 100) {
                strArr = new String[5];
                strArr[0] = getString(R.string.suggestion_bookmark_action_remove);
                strArr[1] = getString(R.string.suggestion_history_action_show_on_map);
                strArr[2] = getString(R.string.suggestion_history_action_street_view);
                strArr[3] = getString(R.string.journey_planner_edit_from);
                strArr[4] = getString(R.string.journey_planner_edit_to);
                iArr = new int[5];
                iArr[0] = R.drawable.ic_delete_grey600_24dp;
                iArr[1] = R.drawable.ic_map_grey600_24dp;
                iArr[2] = R.drawable.ic_street_view_grey600_24dp;
                iArr[3] = R.drawable.ic_select_text_grey600_24dp;
                iArr[4] = R.drawable.ic_select_text_grey600_24dp;
            } else if (i != 1) {
                strArr = new String[6];
                strArr[0] = getString(R.string.suggestion_bookmark_action_remove);
                strArr[1] = getString(R.string.suggestion_history_action_show_on_map);
                strArr[2] = getString(R.string.suggestion_history_action_street_view);
                strArr[3] = getString(R.string.journey_planner_edit_from);
                strArr[4] = getString(R.string.journey_planner_edit_to);
                strArr[5] = getString(R.string.suggestion_history_action_travel_to);
                iArr = new int[6];
                iArr[0] = R.drawable.ic_delete_grey600_24dp;
                iArr[1] = R.drawable.ic_map_grey600_24dp;
                iArr[2] = R.drawable.ic_street_view_grey600_24dp;
                iArr[3] = R.drawable.ic_select_text_grey600_24dp;
                iArr[4] = R.drawable.ic_select_text_grey600_24dp;
                iArr[5] = R.drawable.ic_search_grey600_24dp;
            } else if (StationRegistry.stations.containsKey(suggestion.address)) {
                strArr = new String[8];
                strArr[0] = getString(R.string.suggestion_bookmark_action_remove);
                strArr[1] = getString(R.string.suggestion_history_action_station_map);
                strArr[2] = getString(R.string.suggestion_history_action_show_on_map);
                strArr[3] = getString(R.string.suggestion_history_action_street_view);
                strArr[4] = getString(R.string.journey_planner_edit_from);
                strArr[5] = getString(R.string.journey_planner_edit_via);
                strArr[6] = getString(R.string.journey_planner_edit_to);
                strArr[7] = getString(R.string.suggestion_history_action_travel_to);
                iArr = new int[8];
                iArr[0] = R.drawable.ic_delete_grey600_24dp;
                iArr[1] = R.drawable.ic_station_map_grey600_24dp;
                iArr[2] = R.drawable.ic_map_grey600_24dp;
                iArr[3] = R.drawable.ic_street_view_grey600_24dp;
                iArr[4] = R.drawable.ic_select_text_grey600_24dp;
                iArr[5] = R.drawable.ic_select_text_grey600_24dp;
                iArr[6] = R.drawable.ic_select_text_grey600_24dp;
                iArr[7] = R.drawable.ic_search_grey600_24dp;
            } else {
                strArr = new String[]{ getString(R.string.suggestion_bookmark_action_remove), getString(R.string.suggestion_history_action_show_on_map), getString(R.string.suggestion_history_action_street_view), getString(R.string.journey_planner_edit_from), getString(R.string.journey_planner_edit_via), getString(R.string.journey_planner_edit_to), getString(R.string.suggestion_history_action_travel_to) };
                iArr = new int[]{ R.drawable.ic_delete_grey600_24dp, R.drawable.ic_map_grey600_24dp, R.drawable.ic_street_view_grey600_24dp, R.drawable.ic_select_text_grey600_24dp, R.drawable.ic_select_text_grey600_24dp, R.drawable.ic_select_text_grey600_24dp, R.drawable.ic_search_grey600_24dp };
            }
        }
        // The title drops any parenthesised suffix, so "Central (bus)" becomes "Central"; a name
        // without "(" is used whole.
        int indexOf = suggestion.name.indexOf("(");
        String trim = indexOf == -1 ? suggestion.name : suggestion.name.substring(0, indexOf).trim();
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setCancelable(true);
        optionsDialogFragment.title = trim;
        optionsDialogFragment.textResources = strArr;
        optionsDialogFragment.iconResources = iArr;
        // Unlike the favorites page, the listener receives the row's real adapter position.
        optionsDialogFragment.itemClickListener = new OptionDialogClickListener(this, strArr, suggestion, optionsDialogFragment, position);
        optionsDialogFragment.show(getFragmentManager(), "SuggestionOptionDialog");
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (StopListener) context;
            // Evaluated on each attach; every menu built later depends on it.
            this.fromSearchActivity = this.listener instanceof DepartureSearchActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PageSuggestionHistoryFragment.Listener");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // stopOnly is read only from a saved bundle; a new fragment keeps false and passes
            // that to loadSuggestionHistory.
            this.stopOnly = bundle.getBoolean("stopOnly");
        }
        this.fileDownloader = new StationQueryLoader(getActivity());
        this.fileDownloader.listener = this;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.page_fragment_suggestion_history, viewGroup, false);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
        FragmentActivity activity = getActivity();
        SuggestionListAdapter suggestionListAdapter = new SuggestionListAdapter(activity);
        this.adapter = suggestionListAdapter;
        SuggestionTouchListener suggestionTouchListener = new SuggestionTouchListener(this);
        // The adapter's selected stream feeds a SuggestionTouchListener, and the Disposable goes
        // into subscriptions so it ends with the view.
        Disposable subscription = suggestionListAdapter.selected.subscribe(suggestionTouchListener);
        this.subscriptions.add(subscription);
        getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.historyRecyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Click support is attached to this RecyclerView, with separate SuggestionTouchListener
        // instances for clicks, long clicks and touches; onDestroyView detaches it.
        RecyclerItemClickSupport attach = RecyclerItemClickSupport.attach(this.recyclerView);
        attach.itemClickListener = new SuggestionTouchListener(this);
        attach.itemLongClickListener = new SuggestionTouchListener(this);
        attach.touchCallback = new SuggestionTouchListener(this);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        // clear() rather than dispose() cancels the subscriptions but leaves the container usable
        // when the view is created again. Detaching happens before super while recyclerView still
        // refers to this view.
        this.subscriptions.clear();
        RecyclerItemClickSupport.detach(this.recyclerView);
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final void onPause() {
        // onResume registers this fragment as the loader's listener again.
        this.fileDownloader.listener = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        StationQueryLoader stationQueryLoader = this.fileDownloader;
        stationQueryLoader.listener = this;
        // The history is reloaded on every resume, and the adapter gets a fresh ArrayList copy and
        // the bookmark cache as favoriteChecker. Setting header makes position 0 the header row,
        // which showSuggestionOptions rejects.
        ArrayList loadSuggestionHistory = TravelHistoryStore.instance.loadSuggestionHistory(this.stopOnly);
        SuggestionListAdapter suggestionListAdapter = this.adapter;
        suggestionListAdapter.favoriteChecker = TravelHistoryStore.instance.getCache();
        suggestionListAdapter.header = R.layout.list_history_header;
        SuggestionListAdapter suggestionListAdapter2 = this.adapter;
        suggestionListAdapter2.favoriteChecker = TravelHistoryStore.instance.getCache();
        suggestionListAdapter2.suggestions = new ArrayList<>(loadSuggestionHistory);
        suggestionListAdapter2.notifyDataSetChanged();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only stopOnly goes into the bundle; onCreate reads it back when the fragment is
        // recreated.
        bundle.putBoolean("stopOnly", this.stopOnly);
    }
}
