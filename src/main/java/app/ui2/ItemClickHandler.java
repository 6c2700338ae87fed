/*
 * Routes list item clicks to one of six screen actions, chosen by the integer kind set at
 * construction, and casts target to the type that kind expects. Kind 0 hands the picked Stop to a
 * departure search fragment, and kind 1 records a map-search suggestion, requests its transfers
 * and moves the map to it. Kind 2 applies a navigation drawer entry, and kinds 3 and 4 start
 * departure or journey searches from favorites. Any other kind opens a traffic deviation's status
 * screen. Kind and target type must agree, or the casts in onItemClick throw ClassCastException.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.DepartureSearchFragment;
import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.FavoriteActivity;
import com.jaldarel.stockholmcommute.FindStopMapFragment;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.PageFavoriteTrafficStatusFragment;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.TrafficStatusActivity;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;

import app.travel.DepartureQueryBuilder;
import app.util.CommonUtils;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    /**
     * Public and not final, so it can change after construction; it is read on every click to pick
     * the switch branch.
     */
    public int kind;
    /**
     * The object the branch acts on; its runtime type must match what the current kind casts it
     * to.
     */
    public final Object target;

    public ItemClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Drawer activities get kind 2.
     */
    public ItemClickHandler(NavDrawerActivity drawerActivity) {
        this(2, drawerActivity);
    }

    /**
     * Departure search fragments get kind 0.
     */
    public ItemClickHandler(DepartureSearchFragment targetFragment) {
        this(0, targetFragment);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                ((DepartureSearchFragment) target).onStopSelected((Stop) adapterView.getItemAtPosition(position));
                return;
            case 1:
                FindStopMapFragment fragment = (FindStopMapFragment) target;
                // Kind 1 takes the item from the fragment's own adapter list by position rather
                // than from adapterView, so position must index that list. The element passes
                // through Stop to Suggestion and so must be a Suggestion.
                Suggestion s = (Suggestion) (Stop) fragment.suggestionAdapter.stops.get(position);
                // The suggestion joins the recent stops before the transfer request is sent.
                fragment.recentStops.add(s);
                String name = s.address;
                // The request is keyed by the suggestion's address in the id parameter. Dividing
                // the current milliseconds by 100000 and multiplying back truncates to a multiple
                // of 100000, e.g. 1234567 becomes 1200000. That value is then written in radix 35.
                Uri.Builder builder = CommonUtils.appendUriPath("https://transit-api.example", "api/stop/v1/GetTransfers");
                // Session value only changes every 100 seconds
                builder.appendQueryParameter("session", Long.toString(System.currentTimeMillis() / 100000L * 100000L, 35));
                builder.appendQueryParameter("id", name);
                Query transferQuery = new Query(builder.toString());
                transferQuery.displayName = name;
                fragment.transferPresenter.execute(transferQuery);
                // Hides the soft keyboard from the search view's window; a null InputMethodManager
                // just skips this step.
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(fragment.searchView.getWindowToken(), 0);
                }
                // Passing false fills the search box with the stop name without submitting it, so
                // no new search starts.
                fragment.searchView.setQuery(s.name, false);
                // Centers the map on the stop at zoom 15, then adds a marker for it.
                fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(s.location, (float) 15));
                fragment.addStopMarker(s);
                return;
            case 2:
                NavDrawerActivity activity = (NavDrawerActivity) target;
                // Position indexes the drawer config's items array directly, so the list rows and
                // the array must share order and length.
                NavMenuItem navigationItem = activity.drawerConfig.items[position];
                if (navigationItem.hasTitle()) {
                    activity.setTitle(navigationItem.getTitle());
                }
                // With no DrawerLayout (null), or with the drawer already closed, the close step
                // is skipped.
                if (activity.drawerLayout != null && activity.drawerLayout.isDrawerOpen(activity.drawerList)) {
                    activity.drawerLayout.closeDrawer(activity.drawerList);
                }
                // Stores the entry's value on the activity and checks the row so the list shows
                // the current selection.
                activity.cachedValue = navigationItem.getValue();
                activity.drawerList.setItemChecked(position, true);
                return;
            case 3:
                DepartureBookmark departureBookmark = (DepartureBookmark) adapterView.getItemAtPosition(position);
                // Kinds 3, 4 and the default branch cast the fragment's listener to
                // FavoriteActivity, so the hosting activity must be one.
                FavoriteActivity departureActivity = (FavoriteActivity) ((PageFavoriteFragment) target).listener;
                departureActivity.showLoading(departureActivity.getResources().getString(R.string.wait_screen_searching));
                // A new Suggestion built from the bookmark's name, stop id and location, with
                // direction 1, becomes the activity's current stop before the departure query
                // runs.
                Suggestion suggestion = new Suggestion();
                departureActivity.stop = suggestion;
                suggestion.name = departureBookmark.name;
                suggestion.setName(departureBookmark.stopId);
                departureActivity.stop.setCoordinate(departureBookmark.location);
                departureActivity.stop.setDirection(1);
                // The bookmark's name is the stop filter and its stop id the site id; the built
                // query goes to the primary helper.
                DepartureQueryBuilder builder2 = new DepartureQueryBuilder();
                builder2.stopFilter = departureBookmark.name;
                builder2.setSiteId(departureBookmark.stopId);
                Query departureQuery = builder2.selectQuery(departureActivity, false);
                departureActivity.primaryHelper.execute(departureQuery);
                return;
            case 4:
                JourneyBookmark journeyBookmark = (JourneyBookmark) adapterView.getItemAtPosition(position);
                FavoriteActivity journeyActivity = (FavoriteActivity) ((FavoriteJourneyFragment) target).listener;
                journeyActivity.showLoading(journeyActivity.getResources().getString(R.string.wait_screen_searching));
                // The builder made from the bookmark is kept on the activity as queryBuilder, then
                // builds the journey query that the secondary helper runs.
                Query journeyQuery = (journeyActivity.queryBuilder = JourneyPlannerQueryBuilder.fromBookmark(journeyActivity, journeyBookmark)).buildQuery(journeyActivity, false);
                journeyActivity.secondaryHelper.execute(journeyQuery);
                return;
            default:
                // Reached for every kind other than 0 to 4; the clicked item must be a Deviation,
                // passed on under the extra_deviation key.
                Deviation deviation = (Deviation) adapterView.getItemAtPosition(position);
                FavoriteActivity statusActivity = (FavoriteActivity) ((PageFavoriteTrafficStatusFragment) target).listener;
                // Together with Intent.FLAG_ACTIVITY_NO_ANIMATION, this opens the
                // status screen without a transition.
                statusActivity.overridePendingTransition(0, 0);
                Intent intent = new Intent(statusActivity.getApplicationContext(), TrafficStatusActivity.class);
                intent.putExtra("extra_deviation", deviation);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                statusActivity.startActivity(intent);
                return;
        }
    }
}
