/*
 * Lists saved departure bookmarks in a RecyclerView, reloading them from TravelHistoryStore on
 * every resume, and opens an options dialog for the bookmark under a long press. It is also the
 * QueryResultListener of a StationQueryLoader: it forwards download progress and errors to the
 * host activity and opens a finished station map PDF. The host must implement StopActionListener,
 * and the callbacks also cast it to DepartureSearchActivity. The listener is set in onAttach, the
 * loader in onCreate, and the adapter and RecyclerView in onCreateView; subscriptions are released
 * in onDestroyView.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.BookmarkTouchListener;
import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.DepartureSearchActivity;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;
import app.ui.BookmarkStopAdapter;
import app.ui.DividerItemDecoration;
import app.ui.RecyclerItemClickSupport;
import app.util.CommonUtils;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;

import app.banner.BannerChecker;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.List;

public class DepartureBookmarkFragment extends BaseFragment implements QueryResultListener
{
  static final public  int defaultCode = 0;
  /**
   * Holds the subscription made in onCreateView. It is cleared in onDestroyView so the
   * subscription does not outlive the view.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * The host activity, set in onAttach and set to null in onDetach.
   */
  public StopActionListener listener;
  /**
   * Created in onCreate with this fragment as its listener, so the loader's progress, error and
   * file callbacks arrive at this fragment.
   */
  public StationQueryLoader      downloadHelper;

  public long timestamp;
  public BookmarkStopAdapter bookmarkAdapter;
  public InputMethodManager inputMethodManager;
  public RecyclerView       recyclerView;

  @Override
  public void onProgress(int id)
  {
    String message = getString(R.string.wait_screen_downloading);
    ((DepartureSearchActivity) this.listener).onQueryChanged(message);
  }

  @Override
  public void onError(int id, final String message)
  {
    // Callbacks can arrive after the fragment has lost its activity. The toast and host calls
    // below need a live activity, so they are skipped in that case.
    if (this.getActivity() == null || this.getActivity().isFinishing())
      return;

    ((DepartureSearchActivity) this.listener).onClose();

    // The host's progress UI is closed first, so a null message closes it without a toast.
    if (message != null) {
      Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFileDownloaded(FileDownloadResult result)
  {
    if (this.getActivity() == null || this.getActivity().isFinishing())
      return;
    // A null result is ignored and leaves the host's progress UI as it is.
    if (result == null)
      return;

    ((DepartureSearchActivity) this.listener).onClose();

    // If no app on the device can display PDFs, the user gets a toast instead of the file.
    if (!CommonUtils.canOpenPdf(this.getActivity()))
    {
      String message = getString(R.string.general_text_no_pdf_app);
      Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    else
    {
      File pdfFile = new File(result.filePath);
      CommonUtils.openFileWithViewer(this.getContext(), pdfFile);
    }
  }


  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    // Rethrows with the host's name in the message, so a host that does not implement
    // StopActionListener fails at attach time rather than on first use.
    try {
      this.listener = (StopActionListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement PageDepartureBookmarkFragment.Listener");
    }
  }



  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.downloadHelper = new StationQueryLoader(getActivity());
    this.downloadHelper.listener = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View      view = inflater.inflate(R.layout.page_fragment_departure_bookmark, container, false);
    Disposable disposable;

    this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    // Bookmarks
    this.bookmarkAdapter = new BookmarkStopAdapter();
    // The adapter's context is cast to BannerChecker and subscribed with a BookmarkTouchListener.
    // The returned Disposable is kept so that onDestroyView can release it.
    disposable = ((BannerChecker) this.bookmarkAdapter.context).subscribe(new BookmarkTouchListener(this));
    this.disposables.add(disposable);

    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity());

    this.recyclerView = (RecyclerView) view.findViewById(R.id.departureBookmarkRecyclerView);
    this.recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity()));
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setAdapter(this.bookmarkAdapter);

    // Click, long-click and touch callbacks each get their own BookmarkTouchListener bound to this
    // fragment. The click support is detached again in onDestroyView.
    RecyclerItemClickSupport itemSupport = RecyclerItemClickSupport.attach(this.recyclerView);
    itemSupport.itemClickListener = new BookmarkTouchListener(this);
    itemSupport.itemLongClickListener = new BookmarkTouchListener(this);
    itemSupport.touchCallback = new BookmarkTouchListener(this);

    return view;
  }

  @Override
  public void onDestroyView()
  {
    // Subscriptions are cleared and the click support is detached while recyclerView still refers
    // to this view, before the superclass tears the view down.
    this.disposables.clear();

    RecyclerItemClickSupport.detach(this.recyclerView);

    super.onDestroyView();
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    this.listener = null;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Reloading on every resume picks up bookmarks that were added or removed while another screen
    // was showing.
    List<DepartureBookmark> bookmarks = TravelHistoryStore.instance.loadDepartureBookmarks();

    // The header layout is set before the items on every resume, so adapter position 0 is the
    // header row, which showBookmarkOptions skips.
    this.bookmarkAdapter.headerLayout = new Integer(R.layout.list_departure_bookmark_header);
    this.bookmarkAdapter.setItems(bookmarks);
    this.bookmarkAdapter.notifyDataSetChanged();
  }

  /**
   * Returns false when code is -1, when the view is the header row, or when no bookmark is found
   * at the view's adapter position. Otherwise it shows the options dialog and returns true.
   */
  public boolean showBookmarkOptions(int code, View view)
  {
    final Suggestion          suggestion;
    final String[]            suggestionMenuEntries;
    final int[]               iconResources;
    final DepartureBookmark   bookmark;
    OptionsDialogFragment     dialog;
    BookmarkMenuListener      listener;


    int position = this.recyclerView.getChildAdapterPosition(view);

    if (code == -1)
      return  false;

    // The header row holds no bookmark.
    if (this.bookmarkAdapter.headerLayout != null && position == 0)
      return  false;

    bookmark = this.bookmarkAdapter.getBookmark(position);

    if (bookmark == null)
      return  false;

    // The bookmark is copied into a Suggestion whose address is the stop id. The same id decides
    // below whether a station map entry is offered.
    suggestion = new Suggestion();
    suggestion.address = bookmark.stopId;
    suggestion.type     = 1;
    suggestion.name     = bookmark.name;
    suggestion.location = bookmark.location;

    getResources().getString(R.string.suggestion_bookmark_action_title);
    

    // A stop whose id is a key in StationRegistry.stations gets a fourth entry, the station map,
    // at index 1. Entries and icons stay index-aligned, so entry i is drawn with icon i.
    if (!StationRegistry.stations.containsKey(suggestion.address))
    {
      suggestionMenuEntries = new String[3];
      suggestionMenuEntries[0] = this.getString(R.string.suggestion_bookmark_action_remove);
      suggestionMenuEntries[1] = this.getString(R.string.suggestion_history_action_show_on_map);
      suggestionMenuEntries[2] = this.getString(R.string.suggestion_history_action_street_view);

      iconResources = new int[3];
      iconResources[0] = R.drawable.ic_delete_grey600_24dp;
      iconResources[1] = R.drawable.ic_map_grey600_24dp;
      iconResources[2] = R.drawable.ic_street_view_grey600_24dp;
    }
    else
    {
      suggestionMenuEntries = new String[4];
      suggestionMenuEntries[0] = this.getString(R.string.suggestion_bookmark_action_remove);
      suggestionMenuEntries[1] = this.getString(R.string.suggestion_history_action_station_map);
      suggestionMenuEntries[2] = this.getString(R.string.suggestion_history_action_show_on_map);
      suggestionMenuEntries[3] = this.getString(R.string.suggestion_history_action_street_view);

      iconResources = new int[4];
      iconResources[0] = R.drawable.ic_delete_grey600_24dp;
      iconResources[1] = R.drawable.ic_station_map_grey600_24dp;
      iconResources[2] = R.drawable.ic_map_grey600_24dp;
      iconResources[3] = R.drawable.ic_street_view_grey600_24dp;
    }

    // The title drops everything from the first "(" and trims the rest, so "Centrum (buss)"
    // becomes "Centrum". A name without "(" is used whole.
    int separatorIndex = suggestion.name.indexOf("(");
    String dialogName;

    if (separatorIndex == -1)
      dialogName = suggestion.name;
    else
      dialogName = suggestion.name.substring(0, separatorIndex).trim();

    dialog = new OptionsDialogFragment();
    dialog.setCancelable(true);
    dialog.title = dialogName;
    dialog.textResources = suggestionMenuEntries;
    dialog.iconResources = iconResources;


    // The listener receives the same entries array the dialog shows, along with the position,
    // bookmark and dialog, so it can map the picked row back to an action and dismiss the dialog.
    listener = new BookmarkMenuListener(this, suggestionMenuEntries, suggestion, position, bookmark, dialog);
    dialog.itemClickListener = listener;
    dialog.show(this.getParentFragmentManager(), "SuggestionOptionDialog");

    return true;
  }

}
