/*
 * Shows Stop suggestions as list rows, puts matching favorites first and remembers the first entry
 * as firstMatch. addFiltered, which addAll also goes through, calls the subclass's clearSource
 * before it reorders and appends the stops. getView binds each row from cached views and the
 * current bookmark cache, and calls updateView for every row it binds. refresh swaps in the cache
 * of the shared TravelHistoryStore. The static icon, label and distance helpers are also used by
 * the cursor and RecyclerView adapters.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import app.db.BookmarkCache;
import app.db.TravelHistoryStore;
import app.util.FormatUtils;

import com.jaldarel.stockholmcommute.Nearby;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;

import java.util.ArrayList;
import java.util.Collection;

public abstract class SuggestionAdapter extends ArrayAdapter<Stop> {
    public Stop firstMatch;
    public final Activity activity;
    public BookmarkCache favoriteChecker;

    public SuggestionAdapter(FragmentActivity activity) {
        super(activity, R.layout.list_suggestion_item);
        this.activity = activity;
        this.favoriteChecker = TravelHistoryStore.getInstance(activity).getCache();
    }

    public abstract void updateView();

    public abstract void clearSource();

    /**
     * Favorites whose name starts with the filter are placed first, followed by the remaining suggestions.
     */
    public final void addFiltered(Collection<? extends Stop> suggestions, String filter) {
        clearSource();

        ArrayList<Stop> destinations = new ArrayList<>();
        // A null filter becomes the empty string, which every id starts with, so in that case
        // every favorite moves to the front.
        filter = filter == null ? "" : filter.toLowerCase(); //TODO: Not a good idea for unicode

        for (Stop suggestion : suggestions) {
            boolean isFavorite = favoriteChecker.isBookmarked(suggestion);
            // Example: with filter "sl", a favorite with id "Slussen" matches because "slussen"
            // starts with "sl", while a favorite "Odenplan" stays among the rest in its original
            // order.
            if (isFavorite && suggestion.getId().toLowerCase().startsWith(filter)) {
                destinations.add(suggestion);
            }
        }

        // removeAll changes the passed collection, so callers must pass a mutable one; afterwards
        // it holds only the stops that were not moved.
        suggestions.removeAll(destinations);
        destinations.addAll(suggestions);

        if (destinations.isEmpty()) {
            firstMatch = null;
        }
        else {
            // firstMatch is the first matching favorite when there is one, otherwise the first
            // remaining suggestion.
            firstMatch = destinations.iterator().next();
        }

        super.addAll(destinations);
    }

    @Override
    public final void addAll(Collection<? extends Stop> suggestions) {
        // Routing plain addAll through addFiltered means every bulk add also clears the source and
        // moves every favorite first.
        addFiltered(suggestions, null);
    }

    public final void refresh() {
        TravelHistoryStore tripStore = TravelHistoryStore.instance;
        if (tripStore != null) {
            // Keeps the current cache when no store instance exists yet.
            favoriteChecker = tripStore.getCache();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView != null) {
            view = convertView;
        }
        else {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated rows get a StopItemHolder tag so that recycled views skip the findViewById
            // lookups; a convertView is expected to carry that tag.
            view = inflater.inflate(R.layout.list_suggestion_item, null, false);

            StopItemHolder holder = new StopItemHolder();
            holder.icon = view.findViewById(R.id.suggestionIconImageView);
            holder.titleView = view.findViewById(R.id.suggestionNameTextView);
            holder.subtitleView = view.findViewById(R.id.suggestionDescriptionTextView);
            holder.distanceView = view.findViewById(R.id.suggestionDistanceTextView);
            holder.badgeView = view.findViewById(R.id.bannerImageView);
            holder.moreButton = view.findViewById(R.id.moreImageView);
            view.setTag(holder);
        }

        Stop suggestion = getItem(position);

        if (suggestion == null) {
            return view;
        }

        int type = suggestion.getType();
        StopItemHolder holder = (StopItemHolder)view.getTag();

        holder.icon.setImageResource(getTypeIcon(type));
        FormatUtils.tintIcon(activity, holder.icon, R.color.app_color_primary);
        holder.titleView.setText(suggestion.getId());
        holder.subtitleView.setText(getTypeLabel(getContext(), type));

        if (suggestion instanceof Nearby) {
            Nearby nearby = (Nearby) suggestion;
            String distance = formatDistance(nearby.distance);
            holder.distanceView.setText(distance);
            holder.distanceView.setVisibility(View.VISIBLE);
        }
        else {
            // Rows that are not Nearby hide the distance, so a recycled row does not keep one from
            // an earlier Nearby stop.
            holder.distanceView.setVisibility(View.GONE);
        }

        boolean isFavorite = favoriteChecker.isBookmarked(suggestion);
        holder.badgeView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        updateView();
        holder.moreButton.setVisibility(View.GONE);
        return view;
    }

    /**
     * Types 3 and 4 share the place icon, and type 2 shares the address icon with any unlisted
     * type.
     */
    public static int getTypeIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_directions_bus_black_18dp;
            case 2:
                return R.drawable.ic_address_black_18dp;
            case 3:
            case 4:
                return R.drawable.ic_place_black_18dp;
            case 100:
                return R.drawable.ic_my_location_black_18dp;
            default:
                return R.drawable.ic_address_black_18dp;
        }
    }

    /**
     * Distances under 1000 are whole meters, so 850 gives "850 m"; larger ones are kilometers to
     * one decimal, so 1234 gives "1.2 km", with the default locale's decimal mark.
     */
    public static String formatDistance(long distance) {
        if (distance < 1000) {
            return distance + " m";
        }

        double value = ((double) distance) / 1000;
        return String.format("%.1f km", value);
    }

    /**
     * Types 3 and 4 share the point-of-interest label, and any unlisted type gets the generic
     * label.
     */
    public static String getTypeLabel(Context context, int type) {
        Resources res = context.getResources();
        switch (type) {
            case 2:
                return res.getString(R.string.suggestion_type_address);
            case 100:
                return res.getString(R.string.suggestion_type_location);
            case 1:
                return res.getString(R.string.suggestion_type_stop);
            case 3:
            case 4:
                return res.getString(R.string.suggestion_type_poi);
            default:
                return res.getString(R.string.suggestion_type_other);
        }
    }
}
