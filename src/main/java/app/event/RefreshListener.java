/*
 * Serves as the item-click, swipe-refresh and consent listener for several screens. kind is fixed
 * at construction and decides how owner is cast, so a kind paired with the wrong owner type fails
 * with a ClassCastException. Events for a kind with no branch are ignored.
 */
package app.event;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.ui.OnItemClickListener;
import app.ui2.LineMapListFragment;
import app.ui2.RailLineMapFragment;
import com.jaldarel.stockholmcommute.DepartureListPageFragment;
import com.jaldarel.stockholmcommute.LineMap;
import com.jaldarel.stockholmcommute.NavDrawerActivity;

/**
 * One listener for several screens; kind picks the owner type and the action.
 */
public final class RefreshListener implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final int kind;
    public final Object owner;

    public RefreshListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(RecyclerView parent, int position, View v) {
        switch (kind) {
            // position is used directly as an index into the fragment's adapter.lineMaps, so it
            // must lie within that list.
            case 5: {
                // Ferry line map grid: the picked map goes to the host.
                LineMapListFragment fragment = (LineMapListFragment) owner;
                fragment.listener.onLineMapSelected((LineMap) fragment.adapter.lineMaps.get(position));
                break;
            }
            case 7: {
                // Rail line map grid.
                RailLineMapFragment fragment = (RailLineMapFragment) owner;
                fragment.listener.onLineMapSelected((LineMap) fragment.adapter.lineMaps.get(position));
                break;
            }
        }
    }

    /**
     * Kind 1: swipe to refresh on a departures page. The spinner stops at once; the host shows its
     * own loading overlay while the departures are fetched again.
     */
    @Override
    public final void onRefresh() {
        if (kind == 1) {
            DepartureListPageFragment fragment = (DepartureListPageFragment) owner;
            // Without a listener, the swipe does nothing beyond stopping the spinner.
            fragment.swipeRefresh.setRefreshing(false);
            if (fragment.listener != null) {
                fragment.listener.refresh();
            }
        }
    }

    /**
     * Kind 4: the consent information of a drawer screen is up to date. The consent form is shown
     * if one is required, and ads are initialized once they may be requested.
     */
    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (kind == 4) {
            NavDrawerActivity activity = (NavDrawerActivity) owner;
            // The callback ignores formError, so the check runs whatever the outcome of the form.
            // getAndSet raises the flag and returns its earlier value, so only the first call that
            // finds it lowered initializes MobileAds. Later consent updates do not initialize
            // again.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                if (activity.consentInformation.canRequestAds() && !activity.adsInitialized.getAndSet(true)) {
                    MobileAds.initialize(activity);
                }
            });
        }
    }
}
