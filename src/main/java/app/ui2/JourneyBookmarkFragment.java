/*
 * Lists saved journey bookmarks in a RecyclerView and offers remove or reverse actions on each
 * one. The host activity must implement BookmarkListener, which onAttach enforces. onCreateView
 * builds the adapter and wires four BookmarkTouchListener instances: one to the adapter's tracker
 * and three to the click, long-click and touch hooks. onResume then fills the adapter from
 * TravelHistoryStore, so it relies on onCreateView having run first. showBookmarkOptions opens a
 * dialog whose OptionDialogClickListener edits this same adapter.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.DividerItemDecoration;
import app.ui.JourneyBookmarkAdapter;
import app.ui.RecyclerItemClickSupport;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.dialog.OptionsDialogFragment;
import io.reactivex.rxjava3.disposables.Disposable;
import app.db.TravelHistoryStore;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class JourneyBookmarkFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public BookmarkListener listener;
    public JourneyBookmarkAdapter adapter;
    public long lastChangeTime;
    public static final int defaultPosition = 0;
    public InputMethodManager inputMethodManager;
    /**
     * Holds the adapter tracker subscription from onCreateView; it is cleared in onDestroyView so
     * a rebuilt view does not leave an earlier subscription live.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public JourneyBookmarkFragment() {
        //Required empty public constructor.
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host without BookmarkListener fails right at attach, with a message naming the needed
        // interface, rather than at a later cast.
        try {
            listener = (BookmarkListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context + " must implement PageJourneyBookmarkFragment.Listener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = layoutInflater.inflate(R.layout.page_fragment_journey_bookmark, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        JourneyBookmarkAdapter bookmarkAdapter = adapter = new JourneyBookmarkAdapter(getActivity(), false);
        BookmarkTouchListener touchListener = new BookmarkTouchListener(this);
        // Kept in disposables so onDestroyView can drop the subscription along with the view.
        Disposable subscription = bookmarkAdapter.tracker.subscribe(touchListener);
        disposables.add(subscription);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = fragView.findViewById(R.id.journeyBookmarkRecyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Click support attached here is detached in onDestroyView; each listener reaches this
        // fragment through its constructor argument.
        RecyclerItemClickSupport clickSupport = RecyclerItemClickSupport.attach(recyclerView);
        clickSupport.itemClickListener = new BookmarkTouchListener(this);
        clickSupport.itemLongClickListener = new BookmarkTouchListener(this);
        clickSupport.touchCallback = new BookmarkTouchListener(this);
        return fragView;
    }

    @Override
    public final void onDestroyView() {
        // Subscriptions are cleared and click support detached before the superclass tears the
        // view down.
        disposables.clear();
        RecyclerItemClickSupport.detach(recyclerView);
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Clearing the listener after detach stops the fragment from keeping a reference to the
        // old activity.
        listener = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on every resume so bookmarks changed elsewhere show up; a null list leaves the
        // adapter's current data as it was.
        List bookmarkList = TravelHistoryStore.instance.loadJourneyBookmarks();
        // Set on each resume, even when the list is null; later code treats a non-null header as
        // taking adapter position 0.
        adapter.headerLayoutId = R.layout.list_journey_bookmark_header;

        if (bookmarkList != null) {
            adapter.selection = TravelHistoryStore.instance.getCache();
            // A new ArrayList is made so removals in the options dialog change the adapter's list,
            // not the list the store returned.
            adapter.bookmarks = new ArrayList(bookmarkList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when the options dialog was shown. It returns false for position -1, a
     * view with no adapter position, the header row or a position with no bookmark. The view's
     * adapter position, not the passed position, picks the bookmark and goes to the dialog
     * listener.
     */
    public final boolean showBookmarkOptions(int position, View view) {
        if (position == -1) {
            return false;
        }
        recyclerView.getClass();
        int layoutPos = recyclerView.getChildAdapterPosition(view);
        if (layoutPos == -1) {
            return false;
        }
        // The header row holds no bookmark.
        if (adapter.headerLayoutId != null && layoutPos == 0) {
            return false;
        }
        JourneyBookmark bookmark = adapter.getBookmark(layoutPos);
        if (bookmark == null) {
            return false;
        }
        String title = getResources().getString(R.string.suggestion_bookmark_action_title);
        String removeText = getString(R.string.suggestion_bookmark_action_remove);
        String reverseText = getString(R.string.suggestion_bookmark_action_reverse);
        OptionsDialogFragment optionsDialog = new OptionsDialogFragment();
        optionsDialog.setCancelable(true);
        optionsDialog.title = title;
        // The labels also act as keys: OptionDialogClickListener compares the clicked label with
        // these strings to choose remove or reverse, and the icons below follow the same order.
        String[] options = new String[]{removeText, reverseText};
        optionsDialog.textResources = options;
        int[] icons = new int[]{
                R.drawable.ic_delete_grey600_24dp,
                R.drawable.ic_swap_vert_grey600_24dp
        };
        optionsDialog.iconResources = icons;
        optionsDialog.itemClickListener = new OptionDialogClickListener(this, options, bookmark, layoutPos, optionsDialog);
        String tag = "SuggestionOptionDialog";
        optionsDialog.show(getParentFragmentManager(), tag);
        return true;
    }
}
