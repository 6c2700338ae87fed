/*
 * Holds a JourneyListFragment and acts as its pull-to-refresh listener, turning a pull into a
 * query for the stored earlier or later URL. getInstance lazily makes one shared instance with no
 * fragment set, while the constructor with a fragment makes a separate holder. The pull methods
 * need fragment to hold a JourneyListFragment.
 */
package app.ui2;

import app.callback.Callback;
import com.jaldarel.stockholmcommute.JourneyListFragment;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.ui.view.pulltorefresh.PullToRefreshRecyclerView;

public final class FragmentHolder implements Callback, PullToRefreshRecyclerView.OnPullEventListener {

    public static FragmentHolder instance;
    public Object fragment;

    public static FragmentHolder getInstance() {
        if (instance == null) {
            instance = new FragmentHolder();
        }
        return instance;
    }

    public FragmentHolder() {
    }

    public FragmentHolder(JourneyListFragment frag) {
        fragment = frag;
    }

    /**
     * The journey list's pull listener: pulling at the start loads the earlier page, at the end the
     * later one; JourneyListFragment.mergeResult places the page.
     */
    @Override
    public void onPullStartToRefresh(PullToRefreshRecyclerView view) {
        loadPage(view, ((JourneyListFragment) fragment).prevQuery);
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshRecyclerView view) {
        loadPage(view, ((JourneyListFragment) fragment).nextQuery);
    }

    public void loadPage(PullToRefreshRecyclerView view, String url) {
        JourneyListFragment list = (JourneyListFragment) fragment;
        // With no URL for that direction or no loader, the spinner is stopped at once, because no
        // load will run to stop it.
        if (url == null || list.queryLoader == null) {
            view.setRefreshing(false);
            return;
        }
        Query query = new Query(url);
        // The list's current origin, via and destination labels are copied onto the query before
        // it runs.
        query.originLabel = list.fromPlace;
        query.viaLabel = list.viaPlace;
        query.destinationLabel = list.toPlace;
        list.queryLoader.execute(query);
    }
}
