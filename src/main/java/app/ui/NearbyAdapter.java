/*
 * Lists nearby stops in a RecyclerView, with an optional header row first when headerLayoutId is
 * set. Callers fill items and location, and refreshItems copies items into nearbyList, writes each
 * stop's distance from location and redraws. Every position lookup subtracts one for the header
 * before indexing nearbyList. Each row shows the stop's id, its distance, a bookmark marker from
 * the shared cache and one icon per transport mode found in its lines.
 */
package app.ui;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.Nearby;
import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.db.TravelHistoryStore;
import app.ui2.ActionClickListener;
import app.banner.BannerChecker;

public final class NearbyAdapter extends RecyclerView.Adapter {

   public ArrayList nearbyList;
   public ArrayList items;
   public final AtomicBoolean loading;
   public final Location placeholderLocation;
   public final Location location;
   public final BannerChecker bannerChecker = new BannerChecker();
   public app.db.BookmarkCache cache;
   /**
    * Null means no header; when set, position 0 is the header and stop positions shift by one.
    */
   public Integer headerLayoutId;

   public NearbyAdapter() {
       this.nearbyList = new ArrayList();
       this.items = new ArrayList();
       this.loading = new AtomicBoolean(false);
       this.placeholderLocation = new Location("DummyProvider");
       this.location = new Location("DummyProvider");
       this.cache = TravelHistoryStore.instance.getCache();
   }

   @Override
   public int getItemCount()
   {
       // E.g. a header and four stops give five rows.
       final int headers = headerLayoutId == null ? 0 : 1;
       return headers + nearbyList.size();
   }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;

        // View type 0 is the header and 1 a stop row; onCreateViewHolder inflates by the same
        // numbers.
        if (headerLayoutId != null && position == 0) {
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SuggestionViewHolder) {
            int adapterPosition = position;

            if (headerLayoutId != null) {
                adapterPosition--;
            }

            // Positions past the end of nearbyList are skipped instead of throwing.
            if (adapterPosition > nearbyList.size() - 1) {
                return;
            }

            final Nearby nearby = (Nearby) nearbyList.get(adapterPosition);
            long distance = nearby.distance;
            String distanceStr;

            // E.g. 850 gives "850 m" and 1234 gives "1.2 km"; the decimal separator follows the
            // default locale.
            if (distance < 1000) {
                distanceStr = distance + " m";
            }
            else {
                distanceStr = String.format("%.1f km", (double) distance / 1000.0);
            }

            SuggestionViewHolder suggestionHolder = (SuggestionViewHolder) holder;
            suggestionHolder.nameView.setText(nearby.id);
            // Every view is set on each bind, so a recycled row keeps nothing from the stop it
            // showed before.
            suggestionHolder.bannerView.setVisibility(this.cache.isBookmarked(nearby)? View.VISIBLE:View.GONE);
            suggestionHolder.compassArrowView.setVisibility(View.INVISIBLE);
            suggestionHolder.distanceView.setText(distanceStr);
            suggestionHolder.distanceView.setVisibility(View.VISIBLE);
            suggestionHolder.moreButton.setOnClickListener(new ActionClickListener(7, this));

            int transportMask = 0;

            for (Integer transport : (List<Integer>) nearby.lines) {
                transportMask |= transport.intValue();
            }

            if ((transportMask & 2) != 0) {
                suggestionHolder.busView.setVisibility(View.VISIBLE);
            }
            else {
                suggestionHolder.busView.setVisibility(View.GONE);
            }

            if ((transportMask & 8) != 0) {
                suggestionHolder.trainView.setVisibility(View.VISIBLE);
            }
            else {
                suggestionHolder.trainView.setVisibility(View.GONE);
            }

            if ((transportMask & 16) != 0) {
                suggestionHolder.tramView.setVisibility(View.VISIBLE);
            }
            else {
                suggestionHolder.tramView.setVisibility(View.GONE);
            }

            if ((transportMask & 4) != 0) {
                suggestionHolder.metroView.setVisibility(View.VISIBLE);
            }
            else {
                suggestionHolder.metroView.setVisibility(View.GONE);
            }

            if ((transportMask & 32) != 0) {
                suggestionHolder.ferryView.setVisibility(View.VISIBLE);
            }
            else {
                suggestionHolder.ferryView.setVisibility(View.GONE);
            }

        }
        else if (holder instanceof EmptyViewHolder) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View view = layoutInflater.inflate(R.layout.list_nearby_suggestion_item, parent, false);
            holder = new SuggestionViewHolder(view);
        }
        else if (viewType == 0) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View view = layoutInflater.inflate(headerLayoutId, parent, false);
            holder = new EmptyViewHolder(view);
        }

        return holder;
    }


    public void resetLoading() {
        this.loading.set(false);
    }

    public void onClickHandled() {
        resetLoading();
    }

    /**
     * Shows a copy of items, each with its distance in metres from location.
     */
    public void refreshItems() {
        // The list is a new ArrayList but holds the same Nearby objects, so the distance written
        // below also changes the entries in items.
        this.nearbyList = new ArrayList(this.items);
        for (Nearby nearby : (List<Nearby>) this.nearbyList) {
            // Stops without a coordinate keep whatever distance they already had.
            if (nearby.coordinate != null) {
                // Location.distanceBetween writes the distance in metres into result[0], and the
                // cast drops the fraction; e.g. 999.8 becomes 999.
                float[] result = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        nearby.coordinate.latitude, nearby.coordinate.longitude, result);
                nearby.distance = (long) result[0];
            }
        }
        // The whole list is rebound, since any row's distance may have changed.
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a stop, clamping instead of throwing. With a header, position 0
     * gives the first stop, a position past the end gives the last, and an empty list gives null.
     */
    public Nearby getNearby(int position) {
        int adjPosition = position;

        if (headerLayoutId != null) {
            adjPosition--;
        }

        Nearby nearby = null;

        if (nearbyList.isEmpty()) {
            nearby = null;
        }
        else if (adjPosition < 0) {
            nearby = (Nearby) nearbyList.get(0);
        }
        else if (adjPosition >= nearbyList.size()) {
            nearby = (Nearby) nearbyList.get(nearbyList.size() - 1);
        }
        else {
            nearby = (Nearby) nearbyList.get(adjPosition);
        }

        return nearby;
    }


}
