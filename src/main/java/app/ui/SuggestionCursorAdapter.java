/*
 * Shows Stop suggestions through a SimpleCursorAdapter whose cursor binds the name and description
 * columns. Each row is then overridden with data from the stops list at the same position:
 * favorite star, type icon and label, and a distance from lastLocation. The initial MatrixCursor
 * has the COLUMNS layout and no rows.
 */
package app.ui;

import android.database.MatrixCursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;

import app.db.BookmarkCache;
import app.db.TravelHistoryStore;

import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class SuggestionCursorAdapter extends SimpleCursorAdapter {
    /**
     * "_id" is the column CursorAdapter requires; FROM_COLUMNS maps name and description onto the
     * two text views in TO_VIEWS by index.
     */
    public static final String[] COLUMNS =
            new String[] { "_id","type","name", "description"};

    public static final String[] FROM_COLUMNS =
            new String[] { "name", "description" };

    public static final int[] TO_VIEWS =
            new int[] { R.id.suggestionNameTextView, R.id.suggestionDescriptionTextView };

    /**
     * Set by the caller; while it is null, every row hides its distance.
     */
    public Location lastLocation;
    /**
     * Must hold one stop per cursor row, in row order, because getView indexes it with the cursor
     * position.
     */
    public final ArrayList<Stop> stops;
    public BookmarkCache favoriteChecker;

    public SuggestionCursorAdapter(FragmentActivity context) {
        super(context, R.layout.list_suggestion_item, new MatrixCursor(COLUMNS), FROM_COLUMNS, TO_VIEWS, 0);
        this.stops = new ArrayList<>();
        // Reads the shared store's instance field, which must already be set when the adapter is
        // built.
        this.favoriteChecker = TravelHistoryStore.instance.getCache();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Stop stop = stops.get(position);

        ImageView starImageView = view.findViewById(R.id.bannerImageView);
        ImageView iconImageView = view.findViewById(R.id.suggestionIconImageView);
        TextView descrTextView  = view.findViewById(R.id.suggestionDescriptionTextView);
        TextView distanceTextView  = view.findViewById(R.id.suggestionDistanceTextView);
        ImageButton moreButton = view.findViewById(R.id.moreImageView);

        boolean favorite = favoriteChecker.isBookmarked(stop);

        if (favorite) {
            starImageView.setVisibility(View.VISIBLE);
        }
        else {
            starImageView.setVisibility(View.GONE);
        }

        iconImageView.setImageResource(SuggestionAdapter.getTypeIcon(stop.getType()));
        // This replaces the description the cursor binding wrote with the type label.
        descrTextView.setText(SuggestionAdapter.getTypeLabel(mContext, stop.getType()));
        long distance = calculateDistance(stop.getCoordinate());
        if (distance >= 0) {
            distanceTextView.setText(SuggestionAdapter.formatDistance(distance));
            distanceTextView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the distance view's space, unlike the GONE used by the other
            // adapters.
            distanceTextView.setVisibility(View.INVISIBLE);
        }

        moreButton.setVisibility(View.GONE);

        return view;
    }

    /**
     * Returns -1 when the location or the coordinate is missing, otherwise the straight-line
     * distance in meters, truncated, so 1234.9 becomes 1234 and shows as "1.2 km".
     */
    private long calculateDistance(LatLng coordinate) {
        long distance = -1;

        if (lastLocation != null && coordinate != null) {
            float[] result = new float[1];
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    coordinate.latitude, coordinate.longitude, result);

            distance = (long) result[0];
        }

        return distance;
    }
}
