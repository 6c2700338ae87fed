/*
 * Shows the saved departure bookmarks in a ListView, reloads them from TravelHistoryStore on every
 * resume, and reapplies the list's scroll offset. The host activity must implement
 * FavoriteDepartureListener. The loader callbacks cast that host to FavoriteActivity to show or
 * hide a loading screen while the StationQueryLoader created in onCreate downloads a file, then
 * open the result in a PDF viewer. showBookmarkOptions builds an options dialog whose entries
 * depend on whether the stop is a known station. The noHeaderAndFooter flag, kept across
 * recreation in the saved state bundle, chooses between a parallax header with a stretched footer
 * and a plain list.
 */
package app.ui2;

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

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.FavoriteActivity;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;
import app.ui.DepartureBookmarkAdapter;
import app.util.CommonUtils;

import java.io.File;
import java.util.List;

public class PageFavoriteFragment extends BaseFragment implements PositionListener, BookmarkListener, QueryResultListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Pixel offset last passed to scrollToPosition; onResume reapplies it after the adapter is
     * refilled.
     */
    public int scrollPosition;
    public DepartureBookmarkAdapter adapter;
    public FavoriteDepartureListener listener;
    public ListView listView;
    public StationQueryLoader fileDownloader;
    public boolean noHeaderAndFooter;
    public final ItemClickHandler itemClickListener = new ItemClickHandler(3, this);
    /**
     * Kept as a field so onResume can reattach the same long-click listener that onPause removes.
     */
    public final BookmarkLongClickListener itemLongClickListener = new BookmarkLongClickListener(this, 0);
    public final ScrollPositionListener scrollListener = new ScrollPositionListener(this, 0);

    /**
     * Places list row 0 i pixels from the top. Without z, a value equal to the stored one is
     * ignored. For example, scrollToPosition(120, false) with scrollPosition 0 stores 120 and
     * calls setSelectionFromTop(0, 120).
     */
    public final void scrollToPosition(int i, boolean z) {
        if (z || this.scrollPosition != i) {
            this.scrollPosition = i;
            // A request for 0 while the list is already scrolled past its first row only updates
            // the stored value and leaves the list where it is.
            if (i == 0 && this.listView != null && this.listView.getFirstVisiblePosition() >= 1) {
                return;
            }
            ListView listView = this.listView;
            if (listView != null) {
                listView.setSelectionFromTop(0, i);
            }
        }
    }

    /**
     * Wraps the bookmark in a Suggestion of type 1 and opens an options dialog. A stop found in
     * StationRegistry.stations gets a station map entry at index 1, which makes four entries
     * instead of three. The label and icon arrays are built in step, so index k of one matches
     * index k of the other.
     */
    public final void showBookmarkOptions(DepartureBookmark departureBookmark) {
        getResources().getString(R.string.suggestion_bookmark_action_title);
        Suggestion suggestion = new Suggestion();
        suggestion.address = departureBookmark.stopId;
        suggestion.type = 1;
        suggestion.name = departureBookmark.name;
        suggestion.location = departureBookmark.location;
        String[] strArr = null;
        int[] iArr = null;
        if (!StationRegistry.stations.containsKey(suggestion.address)) {
            strArr = new String[3];
            strArr[0] = getString(R.string.suggestion_bookmark_action_remove);
            strArr[1] = getString(R.string.suggestion_history_action_show_on_map);
            strArr[2] = getString(R.string.suggestion_history_action_street_view);
            iArr = new int[3];
            iArr[0] = R.drawable.ic_delete_grey600_24dp;
            iArr[1] = R.drawable.ic_map_grey600_24dp;
            iArr[2] = R.drawable.ic_street_view_grey600_24dp;
        } else {
            strArr = new String[4];
            strArr[0] = getString(R.string.suggestion_bookmark_action_remove);
            strArr[1] = getString(R.string.suggestion_history_action_station_map);
            strArr[2] = getString(R.string.suggestion_history_action_show_on_map);
            strArr[3] = getString(R.string.suggestion_history_action_street_view);
            iArr = new int[4];
            iArr[0] = R.drawable.ic_delete_grey600_24dp;
            iArr[1] = R.drawable.ic_station_map_grey600_24dp;
            iArr[2] = R.drawable.ic_map_grey600_24dp;
            iArr[3] = R.drawable.ic_street_view_grey600_24dp;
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
        // The listener receives the same label array the dialog shows, the suggestion, the dialog
        // itself and a position of 0.
        optionsDialogFragment.itemClickListener = new SuggestionOptionClickListener(this, strArr, suggestion, optionsDialogFragment, 0);
        optionsDialogFragment.show(getFragmentManager(), "SuggestionOptionDialog");
    }

    @Override
    public final void onError(int i, String str) {
        // Callbacks that arrive with no activity, or with a finishing one, are ignored before the
        // listener is cast or a Toast is made.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((FavoriteActivity) this.listener).hideLoading();
        // A null message hides the loading screen without showing a toast.
        if (str != null) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onProgress(int i) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((FavoriteActivity) this.listener).showLoading(getString(R.string.wait_screen_downloading));
    }

    @Override
    public final void onFileDownloaded(FileDownloadResult fileDownloadResult) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((FavoriteActivity) this.listener).hideLoading();
        // A null result returns here, after the loading screen is hidden.
        if (fileDownloadResult == null) {
            return;
        }
        // If no app can open PDFs, a toast is shown instead; otherwise the downloaded file at
        // filePath is handed to a viewer.
        if (!CommonUtils.canOpenPdf(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.general_text_no_pdf_app), Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils.openFileWithViewer(getActivity(), new File(fileDownloadResult.filePath));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host does not implement the listener, and the
            // exception is rethrown with the context's name.
            this.listener = (FavoriteDepartureListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PageFavoriteDepartureFragment.Listener");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a recreated fragment has a bundle; a new one keeps noHeaderAndFooter false, so the
        // header and footer are shown.
        if (bundle != null) {
            this.noHeaderAndFooter = bundle.getBoolean("noHeaderAndFooter", false);
        }
        // The loader reports progress, errors and finished files to this fragment through its
        // listener field.
        this.fileDownloader = new StationQueryLoader(getActivity());
        this.fileDownloader.listener = this;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.page_fragment_favorite, viewGroup, false);
        this.adapter = new DepartureBookmarkAdapter(getActivity(), this);
        this.listView = (ListView) inflate.findViewById(R.id.favoriteListView);
        View view2;
        // The parallax header and footer are added before setAdapter and registered as not
        // selectable.
        if (!this.noHeaderAndFooter) {
            FrameLayout header = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_parallax_header, (ViewGroup) null, false);
            view2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dummy_footer, (ViewGroup) null, false);
            this.listView.addHeaderView(header, (Object) null, false);
            this.listView.addFooterView(view2, (Object) null, false);
        } else {
            // In the plain layout a static header is added only when hasFavoriteHeader() is true,
            // and there is no footer, so view2 stays null.
            if (hasFavoriteHeader()) {
                View inflate2 = LayoutInflater.from(getActivity()).inflate(R.layout.list_favorite_departure_header, (ViewGroup) null, false);
                this.listView.addHeaderView(inflate2, (Object) null, false);
            }
            view2 = null;
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
        if (!this.noHeaderAndFooter) {
            // Stretch the footer so the list is at least one screen high
            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int i = point.y;
            // One dp converted to pixels, added to each measured row height.
            int applyDimension = (int) TypedValue.applyDimension(1, 1.0f, getResources().getDisplayMetrics());
            int i2 = 0;
            // Sums the rows' natural heights (unspecified measure specs) plus 1 dp each, and stops
            // once the total exceeds the screen height, since no padding is needed then.
            for (int i3 = 0; i3 < this.adapter.getCount(); i3++) {
                View view3 = this.adapter.getView(i3, null, this.listView);
                view3.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                i2 += view3.getMeasuredHeight() + applyDimension;
                if (i2 > i) {
                    break;
                }
            }
            int i4 = 0;
            // The footer padding is the shortfall. With a 1920 px screen and three 200 px rows at
            // 3 px per dp, the sum is 609, so the spacer gets 1311 px. Rows that fill the screen
            // give 0, and the spacer keeps its layout.
            if (i2 < i) {
                i4 = i - i2;
            }
            if (view2 != null && i4 > 0) {
                ((TextView) view2.findViewById(R.id.dummyfooterSpacing)).setLayoutParams(new LinearLayout.LayoutParams(-2, i4));
            }
        }
        return inflate;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After detach getActivity() returns null, so the loader callbacks return before reaching
        // the cleared listener.
        this.listener = null;
    }

    @Override
    public final void onPause() {
        // Long-click and touch listeners are removed while paused; onResume reattaches only the
        // long-click one.
        this.listView.setOnItemLongClickListener(null);
        this.listView.setOnTouchListener(null);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // All bookmarks are reloaded on each resume so changes made elsewhere appear; the adapter
        // is cleared before addAll so entries are not duplicated.
        List departureBookmarks = TravelHistoryStore.instance.loadDepartureBookmarks();
        this.adapter.notifyDataSetInvalidated();
        this.adapter.clear();
        this.adapter.addAll(departureBookmarks);
        this.adapter.notifyDataSetChanged();
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
        // Forced with true so the saved offset is applied again even though it equals
        // scrollPosition.
        scrollToPosition(this.scrollPosition, true);
    }

    @Override
    public final void onPositionSelected(int i) {
        // Not forced, so repeated reports of the same offset do nothing.
        scrollToPosition(i, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only the layout flag goes into the bundle; scrollPosition lasts only as long as this
        // instance.
        bundle.putBoolean("noHeaderAndFooter", this.noHeaderAndFooter);
    }
}
