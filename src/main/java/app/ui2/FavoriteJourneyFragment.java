/*
 * Shows the user's saved journey bookmarks in a ListView filled from TravelHistoryStore and offers
 * remove and reverse actions on them. The list is reloaded from the store on every resume, and
 * clicks, long clicks and scrolling go to helper listener objects created with this fragment. A
 * long press opens an options dialog whose choices DialogActionListener handles with kind 1. The
 * host context must implement FavoriteJourneyListener, which is held only between attach and
 * detach.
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

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import app.ui.FavoriteAdapterListener;
import app.ui.FavoriteJourneyAdapter;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.R;

import java.util.List;

/**
 * Lists saved journey bookmarks. With header and footer, it pads the footer so a short list can
 * still scroll. Without them, it adds a plain header only when isTablet() is true.
 */
public class FavoriteJourneyFragment extends BaseFragment implements PositionListener, FavoriteAdapterListener {

  public static final int initialPosition = 0;
  
  public FavoriteJourneyAdapter adapter;

  public ListView listView;

  /**
   * Last offset requested through scrollToPositionFromTop; onResume applies it again.
   */
  public int scrollPosition;

  public FavoriteJourneyListener listener;

  /**
   * Restored from the saved state under noHeaderAndFooter and picks which branch onCreateView
   * builds.
   */
  public boolean hideHeaderAndFooter;

  /**
   * Created with the fragment, so the same listener objects are attached again after onPause
   * removes one.
   */
  public final ItemClickHandler itemClickListener = new ItemClickHandler(4, this);
  public final BookmarkLongClickListener itemLongClickListener = new BookmarkLongClickListener(this, 1);
  public final ScrollPositionListener scrollListener = new ScrollPositionListener(this, 1);

  /**
   * The labels double as action keys: DialogActionListener compares the clicked label with these
   * same strings, and the icons follow the same order.
   */
  public void showBookmarkOptions(JourneyBookmark bookmark) {
    String title = getResources().getString(R.string.suggestion_bookmark_action_title);
    String[] items = new String[] {
      getString(R.string.suggestion_bookmark_action_remove),
      getString(R.string.suggestion_bookmark_action_reverse) };
    int[] icons = new int[] { R.drawable.ic_delete_grey600_24dp, R.drawable.ic_swap_vert_grey600_24dp };
    OptionsDialogFragment dialog = new OptionsDialogFragment();
    dialog.setCancelable(true);
    dialog.title = title;
    dialog.textResources = items;
    dialog.iconResources = icons;
    dialog.itemClickListener = new DialogActionListener(this, items, bookmark, 1);
    dialog.show(getParentFragmentManager(), "SuggestionOptionDialog");
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    try {
      listener = (FavoriteJourneyListener) context;
    } catch (ClassCastException ignored) {
      // Rethrows with a message naming the required interface, so a wrong host fails at attach
      // time.
      throw new ClassCastException(context + " must implement " + "PageFavoriteJourneyFragment.Listener");
    }
  }
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      hideHeaderAndFooter = savedInstanceState.getBoolean("noHeaderAndFooter", false);
    }
  }
  @Override
  public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = layoutInflater.inflate(R.layout.page_fragment_favorite, container, false);

    if (!hideHeaderAndFooter) {
      FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_parallax_header, null, false);
      LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dummy_footer, null, false);
      adapter = new FavoriteJourneyAdapter(getActivity(), this);
      listView = (ListView) rootView.findViewById(R.id.favoriteListView);
      listView.addHeaderView(frameLayout, null, false);
      listView.addFooterView(linearLayout2, null, false);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(itemClickListener);
      listView.setOnItemLongClickListener(itemLongClickListener);
      listView.setOnScrollListener(scrollListener);

      // Grows the footer so that the list can always scroll past the parallax header.
      Display display = getActivity().getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int screenHeight = size.y;
      long allItemHeights = 0L;
      // Unit 1 is dip, so this is one density-independent pixel expressed in pixels.
      int dividerHeight = (int) TypedValue.applyDimension(1, 1.0f, getResources().getDisplayMetrics());
      int remainingGap;
      // Sums each row's unconstrained height plus one divider and stops once the sum passes the
      // screen height, since the gap is then zero. For example, a 1920 px screen with three 200 px
      // rows and a 3 px divider gives 609, leaving a 1311 px footer.
      for (int position = 0; position < adapter.getCount(); position++) {
        // Rows are inflated without a recycled view; this code only measures them.
        View view1 = adapter.getView(position, null, listView);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view1.measure(widthSpec, heightSpec);
        allItemHeights += view1.getMeasuredHeight();
        allItemHeights += dividerHeight;
        if (allItemHeights > screenHeight) {
          break;
        }
      }
      if (allItemHeights < screenHeight) {
        remainingGap = (int) (screenHeight - allItemHeights);
      } else {
        remainingGap = 0;
      }

      // Resizes the spacer only when the rows leave room; a full list keeps the footer at its
      // default height.
      if (linearLayout2 != null && remainingGap > 0) {
        TextView spacingView = (TextView) linearLayout2.findViewById(R.id.dummyfooterSpacing);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, remainingGap);
        spacingView.setLayoutParams(layoutParams);
      }
    } else {
      adapter = new FavoriteJourneyAdapter(getActivity(), this);
      listView = (ListView) rootView.findViewById(R.id.favoriteListView);
      if (isTablet()) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_favorite_journey_header, null, false);
        listView.addHeaderView(headerView, null, false);
      }
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(itemClickListener);
      listView.setOnItemLongClickListener(itemLongClickListener);
      listView.setOnScrollListener(scrollListener);
    }

    return rootView;
  }
  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the fragment keeps no reference to the detached host.
    listener = null;
  }
  @Override
  public void onPause() {
    super.onPause();

    // Removes the long-click listener while paused so no options dialog can open; onResume sets it
    // again.
    listView.setOnItemLongClickListener(null);
    listView.setOnTouchListener(null);
  }
  @Override
  public void onResume() {
    super.onResume();

    TravelHistoryStore travelHistoryStore = TravelHistoryStore.instance;
    List<JourneyBookmark> items = travelHistoryStore.loadJourneyBookmarks();

    // Replaces every row with the stored bookmarks, so changes made elsewhere, such as deletions,
    // appear on return.
    adapter.notifyDataSetInvalidated();
    adapter.clear();
    adapter.addAll(items);
    adapter.notifyDataSetChanged();
    listView.setOnItemLongClickListener(itemLongClickListener);

    // force skips the equality check, so the saved offset is applied again even though it already
    // equals scrollPosition.
    scrollToPositionFromTop(scrollPosition, true);
  }

  @Override
  public void onPositionSelected(final int position) {
    scrollToPositionFromTop(position, false);
  }
  @Override
  public void onSaveInstanceState(final Bundle savedInstanceState) {
    savedInstanceState.putBoolean("noHeaderAndFooter", hideHeaderAndFooter);
  }

  /**
   * Keeps item 0 selected and uses position as the pixel offset of its top. Without force, a
   * repeated position is ignored.
   */
  public void scrollToPositionFromTop(final int position, final boolean force) {
    if (!force) {
      if (scrollPosition == position) {
        return;
      }
    }

    scrollPosition = position;

    // A request for zero is ignored once the list has scrolled past its first row, so the list
    // does not jump back to the top.
    if (position == 0 && listView != null) {
      int firstVisiblePosition = listView.getFirstVisiblePosition();
      if (firstVisiblePosition >= 1) {
        return;
      }
    }

    if (listView != null) {
      listView.setSelectionFromTop(0, position);
    }
  }
}
