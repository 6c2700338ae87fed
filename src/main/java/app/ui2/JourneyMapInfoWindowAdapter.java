/*
 * Fills the info windows of journey map markers. Each marker is looked up in the fragment's
 * markerJourneys map, and the matching SubJourney supplies a transport icon and line badge. The
 * marker's own title and snippet supply the stop name and info text. All of this goes into one
 * layout that is inflated once and reused for every marker.
 */
package app.ui2;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.JourneyMapFragment;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.SubJourney;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class JourneyMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final JourneyMapFragment fragment;
    /**
     * Inflated once in the constructor and refilled on each call. It is null when no inflater
     * service is available, and getInfoContents then returns null.
     */
    public final View infoView;
    /**
     * The font scale factor, used to turn the line badge's padding into pixels.
     */
    public final float scaledDensity;

    public JourneyMapInfoWindowAdapter(JourneyMapFragment fragment) {
        this.fragment = fragment;
        LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.custom_info_window_intermediatestop, null, false);
        }

        this.infoView = view;
        this.scaledDensity = fragment.getActivity().getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so the map asks getInfoContents for
        // the inner view instead.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = this.infoView;
        if (view == null) {
            return null;
        }

        SubJourney subJourney = (SubJourney) this.fragment.markerJourneys.get(marker);
        // A marker with no SubJourney entry gets the shared view back without any update.
        if (subJourney == null) {
            return view;
        }

        ImageView vehicleImageView = (ImageView) view.findViewById(R.id.transportTypeImageView);
        vehicleImageView.setImageResource(DeviationPrefs.getTransportIconRes(subJourney.transportType));


        TextView lineTextView = (TextView) view.findViewById(R.id.lineNumberTextView);
        // Transport type 1 hides the line number with INVISIBLE, which keeps its space in the
        // layout. Other types show the line number on a background chosen from the line and the
        // transport type.
        if (subJourney.transportType == 1) {
            lineTextView.setVisibility(View.INVISIBLE);
        } else {
            lineTextView.setVisibility(View.VISIBLE);
            lineTextView.setText(subJourney.lineNumber);
            lineTextView.setBackgroundResource(DeviationPrefs.getLineBackgroundRes(subJourney.lineNumber, subJourney.transportType));

            // Sets seven scaled units of horizontal padding; at a scaledDensity of 3.0 that is 21
            // pixels on each side.
            int padding = (int) (7 * scaledDensity);
            lineTextView.setPadding(padding, 0, padding, 0);
        }

        TextView nameTextView = (TextView) view.findViewById(R.id.stopNameTextView);
        Marker delegate = marker;
        String title;
        // Transaction 6 of the marker delegate returns the title
        try {
            Marker binder = delegate;
            title = binder.getTitle();
        } catch (RuntimeException e) {
            throw e;
        }
        nameTextView.setText(title);

        TextView infoTextView = (TextView) view.findViewById(R.id.stopInfoTextView);
        String snippet;
        // Transaction 8 of the marker delegate returns the snippet
        try {
            Marker binder = delegate;
            snippet = binder.getSnippet();
        } catch (RuntimeException e) {
            throw e;
        }
        infoTextView.setText(snippet);

        return view;
    }
}
