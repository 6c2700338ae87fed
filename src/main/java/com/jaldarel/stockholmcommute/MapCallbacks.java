/*
 * One class serves several Google Maps callbacks, and host and data hold different objects
 * depending on which constructor was used. For a FindStopMapFragment (kind 2), data is an inflated
 * info-window layout that getInfoContents fills with the tapped stop's name, type, distance and
 * lines. For a StreetViewFragment (kind 0), data is the panorama, and panorama moves are copied
 * onto the fragment's marker and map camera. For a NearbyStopFragment (kind 4), data is a
 * one-element float array that onLocationChanged reuses as its distance buffer. Each callback
 * casts host and data to the types its constructor stored, so a callback must only be registered
 * on an instance built for that fragment.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.RemoteException;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.jaldarel.stockholmcommute.service.Query;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import app.base.LocationUpdateListener;
import maps.delegates.MarkerDelegateProxy;

import java.util.Set;


import nearby.NearbyQueryBuilder;

import app.ui2.NearbyStopFragment;

import app.ui.LineNumberAdapter;
import app.ui.SuggestionAdapter;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;


public final class MapCallbacks implements GoogleMap.InfoWindowAdapter, StreetViewPanorama.OnStreetViewPanoramaChangeListener, LocationUpdateListener
{
    /**
     * Each constructor sets this once: 0 for street view, 2 for the stop map and 4 for nearby
     * stops. The lazily created static instances use 1 and 3 and have no host or data.
     */
    public final int kind;
    public Object    host;
    public Object    data;

    public static MapCallbacks firstInstance;
    public static MapCallbacks secondInstance;

    /**
     * Creates the shared kind-1 instance on the first call and returns that same object
     * afterwards.
     */
    public static MapCallbacks getFirstInstance()
    {
        if(firstInstance == null)
        {
            firstInstance = new MapCallbacks(1);
        }
        return firstInstance;
    }

    public static MapCallbacks getSecondInstance()
    {
        if(secondInstance == null)
        {
            secondInstance = new MapCallbacks(3);
        }
        return secondInstance;
    }

    public final void onIdle()
    {
    }

    @Override
    public final View getInfoWindow(Marker marker)
    {
        // Returning null tells the Maps API to keep its default info-window frame and ask
        // getInfoContents for the inner view.
        return null;
    }

    /**
     * Fills the stop info view for the given marker and returns it.
     *
     * @param marker Marker of the stop
     */
    @Override
    public final View getInfoContents(Marker marker)
    {
        // This stays -1 when either the user's location or the stop's coordinate is unknown, which
        // later hides the distance text.
        long distance = -1;
        FindStopMapFragment fragment   = (FindStopMapFragment)host;
        Stop stop = ((FindStopMapFragment)host).stopMarkers.get(marker);
        String                  stopId     = stop.getId();
        // Only the part before the first whitespace followed by an opening parenthesis is shown in
        // the selection bar, so "Slussen (Stockholm)" becomes "Slussen".
        if(stopId!=null)
        {
            // Drop the parenthesized suffix from the name
            stopId = stopId.split("\\s\\(")[0];
        }
        LatLng markerCoord = stop.getCoordinate();
        // While a search is running, the selection bar and the street view menu item are left
        // unchanged, but the info-window view below is filled either way.
        if(!fragment.searchInProgress)
        {

            if(fragment.mIsSelectStopDisabled)
            {
                fragment.selectStopTextView.setVisibility(View.GONE);
                fragment.stopNameTextView.setVisibility(View.GONE);
            }
            else
            {
                fragment.selectStopTextView.setVisibility(View.VISIBLE);
                fragment.stopNameTextView.setVisibility(View.VISIBLE);
                fragment.stopNameTextView.setText(stopId);
            }

            fragment.locationBoxLayout.setVisibility(View.VISIBLE);

            if(fragment.optionsMenu != null)
            {
                MenuItem streetViewItem = fragment.optionsMenu.findItem(R.id.action_street_view) ;
                if (streetViewItem != null)
                {
                    streetViewItem.setVisible(true);
                }
            }

        }

        // This stop's fields are copied into the fragment's existing suggestion, and nothing is
        // created when the suggestion is null.
        if(((FindStopMapFragment)host).suggestion != null)
        {
            ((FindStopMapFragment)host).suggestion.address = stop.getName();
            ((FindStopMapFragment)host).suggestion.name = stop.getId();
            ((FindStopMapFragment)host).suggestion.type = stop.getType();
            ((FindStopMapFragment)host).suggestion.location = stop.getCoordinate();
        }
        {
            Location userLocation = ((FindStopMapFragment)host).currentLocation;
            LatLng      stopLocation = stop.getCoordinate();
            int         meters     = -1;
            if(userLocation != null && stopLocation != null)
            {
                float[] results = new float[1];
                Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), stopLocation.latitude, stopLocation.longitude, results);
                // distanceBetween writes the distance in meters into results[0], and the int cast
                // truncates it, so 123.7 m becomes 123.
                meters = (int)results[0];
            }
            distance = (long)meters;
        }

        {


            ImageView iconView         = (ImageView)((View)data).findViewById(R.id.stopIconImageView);
            TextView  nameTextView     = (TextView)((View)data).findViewById(R.id.stopNameTextView);
            TextView  typeTextView     = (TextView)((View)data).findViewById(R.id.stopDescriptionTextView);
            TextView  distanceTextView = (TextView)((View)data).findViewById(R.id.stopDistanceTextView);
            LinearLayout transportTypeLayout   = (LinearLayout)((View)data).findViewById(R.id.transportTypeLayout);
            GridView lineGridView     = (GridView)((View)data).findViewById(R.id.lineGridView);
            RelativeLayout stopInfoLayout    = (RelativeLayout)((View)data).findViewById(R.id.stopInfoLayout);

            iconView.setImageResource(SuggestionAdapter.getTypeIcon(stop.getType()));
            nameTextView.setText(stop.getId());
            typeTextView.setText(SuggestionAdapter.getTypeLabel(((FindStopMapFragment)host).getActivity(), stop.getType()));

            if(distance == -1)
            {
                distanceTextView.setVisibility(View.GONE);
            }
            else
            {
                distanceTextView.setVisibility(View.VISIBLE);
                distanceTextView.setText(SuggestionAdapter.formatDistance(distance));
            }

            // Both lines and connections must be present; otherwise the icon row and the line grid
            // are hidden.
            if(stop.getLines() != null && stop.getConnections() != null)
            {
                transportTypeLayout.setVisibility(View.VISIBLE);
                lineGridView.setVisibility(View.VISIBLE);

                Set<Integer> sortedTransportTypes = stop.getSortedLines();

                transportTypeLayout.removeAllViews();
                // scaledDensity converts the 4-unit padding to pixels, so a density of 2.0 gives 4
                // × 2.0 = 8 px on each side.
                float scale = ((FindStopMapFragment)host).getResources().getDisplayMetrics().scaledDensity;

                for(Integer transportType : sortedTransportTypes)
                {
                    ImageView transportTypeIcon = new ImageView(((FindStopMapFragment)host).getActivity());
                    int       padding           = (int)((float)4.0 * scale);
                    transportTypeIcon.setPadding(padding, 0, padding, 0);
                    transportTypeIcon.setImageResource(DeviationPrefs.getTransportIconRes(transportType));
                    transportTypeLayout.addView(transportTypeIcon);
                }

                LineNumberAdapter lineNumberAdapter = new LineNumberAdapter(((FindStopMapFragment)host).getActivity());
                lineGridView.setAdapter(lineNumberAdapter);
                // The adapter receives the stop's lines as transportTypes and its connections as
                // items, and notifyDataSetChanged then redraws the grid.
                lineNumberAdapter.transportTypes = stop.getLines();
                lineNumberAdapter.addAll(stop.getConnections());
                lineNumberAdapter.notifyDataSetChanged();
            }
            else
            {
                transportTypeLayout.setVisibility(View.GONE);
                lineGridView.setVisibility(View.GONE);
            }
        }

        // The same inflated view is returned for every marker, so each call resets the visibility
        // and content of every field it shows.
        return (View)data;
    }

    @Override
    public final void onStreetViewPanoramaChange(StreetViewPanoramaLocation location)
    {
        updateStreetViewLocation(location);
    }

    /**
     * Moves the marker and the map to the position of the StreetView panorama.
     *
     * @param location Current location of the StreetView panorama
     */
    public final void updateStreetViewLocation(StreetViewPanoramaLocation location)
    {
        // A panorama update can report no location, and in that case nothing moves.
        if(location == null)
        {
            return;
        }

        LatLng panoramaHolder = location.position;

        StreetViewPanorama streetView = (StreetViewPanorama)data;
        // The marker and the stored coordinate change only when a panorama, a marker and a
        // position all exist.
        if(streetView != null && ((StreetViewFragment)host).marker != null && panoramaHolder != null)
        {
            ((StreetViewFragment)host).mCoordinate = panoramaHolder;
            Marker marker = ((StreetViewFragment)host).marker;
            marker.setPosition(panoramaHolder);
        }

        // The camera follows the panorama whether or not a marker was moved.
        if(((StreetViewFragment)host).map != null)
        {
            ((StreetViewFragment)host).map.animateCamera(CameraUpdateFactory.newLatLng(panoramaHolder));
        }
    }

    /**
     * Stores the new location and queries nearby stops when it is accurate and far enough from the last queried one.
     *
     * @param location The updated location
     */
    @Override
    public final void onLocationChanged(Location location)
    {
        ((NearbyStopFragment)host).lastLocation = new LatLng(location.getLatitude(), location.getLongitude());

        // The distance from the last queried position is written into the shared float buffer only
        // when such a position exists. Otherwise the buffer keeps its previous value, which starts
        // at 100.
        if(((NearbyStopFragment)host).pendingLocation!=null)
        Location.distanceBetween(((NearbyStopFragment)host).lastLocation.latitude, ((NearbyStopFragment)host).lastLocation.longitude, ((NearbyStopFragment)host).pendingLocation.latitude, ((NearbyStopFragment)host).pendingLocation.longitude ,  (float[])data);
        // High-accuracy mode requires a fix better than 80 m and a move of at least 10 m, and
        // otherwise the limits are 150 m and 35 m. For example, in high-accuracy mode a fix with
        // 50 m accuracy that moved 12 m triggers a query, while one that moved 8 m does not.
        float accuracy = ((NearbyStopFragment)host).locationProvider.highAccuracy ? 80 : 150;
        float threeshold = ((NearbyStopFragment)host).locationProvider.highAccuracy ? 10 : 35;
        // The first location always queries because pendingLocation is still null.
        if((location.hasAccuracy() && location.getAccuracy()<accuracy && ((float[])data)[0] >= threeshold) || ((NearbyStopFragment)host).pendingLocation==null)
        {

            ((NearbyStopFragment)host).pendingLocation = ((NearbyStopFragment)host).lastLocation;
            // A nearby-stops query is built at the raw location and handed to the fragment's
            // locationListenerHolder.
            NearbyQueryBuilder queryBuilder = new NearbyQueryBuilder();
            queryBuilder.latitude = location.getLatitude();
            queryBuilder.longitude = location.getLongitude();
            Query query = queryBuilder.buildQuery();

            ((NearbyStopFragment)host).locationListenerHolder.execute(query);
        }

    }

    public MapCallbacks(int kind)
    {
        this.kind = kind;
    }

    public MapCallbacks(StreetViewFragment fragment, StreetViewPanorama data)
    {
        kind = 0;
        host = fragment;
        this.data = data;
    }

    public MapCallbacks(FindStopMapFragment fragment)
    {
        kind = 2;
        host = fragment;
        // The info-window layout is inflated once here without a parent and reused by every
        // getInfoContents call.
        LayoutInflater inflater = (LayoutInflater)(fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if(inflater != null)
        {
            data = inflater.inflate(R.layout.custom_info_window_stop, null, false);
        }
        else
        {
            data = null;
        }
    }

    public MapCallbacks(NearbyStopFragment fragment)
    {
        kind = 4;
        host = fragment;
        // This is the one-element buffer for Location.distanceBetween, and its starting value of
        // 100 already exceeds both movement thresholds.
        data = new float[1];
        ((float[])data)[0] = 100;
    }

}
