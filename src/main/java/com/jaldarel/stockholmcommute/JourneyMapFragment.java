/*
 * Shows one journey on a Google map. onCreate restores the journey and camera flag and builds two
 * loaders, and onCreateView asks the child map fragment for the map. onMapReady then draws each
 * sub-journey's stop markers and route line from data it already has, or starts a loader to fetch
 * what is missing. onStopsLoaded and applyRouteResult find the sub-journey a result belongs to,
 * store the data on it and draw it. Loader callbacks point at this fragment only between onResume
 * and onPause.
 */
package com.jaldarel.stockholmcommute;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;
import com.jaldarel.stockholmcommute.service.route.RouteResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import com.google.android.gms.maps.GoogleMap;

import compat.ResourceHelper;
import com.google.android.gms.maps.MapsInitializer;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import app.actionbar.ActionBarHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.layout.AxisHelper;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;





import permissions.PermissionHelper;

import routing.RouteCallback;

import com.google.android.material.snackbar.Snackbar;

import service.journey.IntermediateStopsCallback;

import app.ui2.ActionClickListener;
import app.ui2.JourneyMapInfoWindowAdapter;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;



public class JourneyMapFragment extends BaseFragment implements OnMapReadyCallback, IntermediateStopsCallback, RouteCallback
{
    /**
     * Passed as the second constructor argument of both loaders in onCreate.
     */
    public static final int DEFAULT_INT = 0;

    static
    {
        // Stockholm city centre
        new LatLng(59.331133, 18.057656);
    }

    /**
     * Saved and restored through the generated saver; while it is null onMapReady draws nothing
     * and does not move the camera.
     */
    @State
    Journey mJourney;
    /**
     * True until the first onMapReady, which clears it; because it is saved, a recreated fragment
     * keeps the user's camera position instead of fitting the journey again.
     */
    @State
    boolean mMoveMapCamera = true;
    /**
     * Null until onMapReady runs, and drawPolyline and addMarkers return early while it is null;
     * the drawing methods also lock on this object.
     */
    public GoogleMap googleMap;
    /**
     * Holds only intermediate-stop markers, each mapped to its IntermediateStop.
     */
    public HashMap stopMarkers;
    /**
     * Maps every marker that addMarkers adds (origin, destination and intermediate stops) to the
     * SubJourney it belongs to.
     */
    public HashMap markerJourneys;
    /**
     * Fetches intermediate stops; onCreate creates it and sets its callback to this fragment.
     */
    public AxisHelper intermediateStopsLoader;
    /**
     * Fetches route geometry; like the stops loader, its callback is set in onCreate and onResume
     * and cleared in onPause.
     */
    public AxisHelper routeLoader;

    //------------------------------------------------------
    // Google Maps
    //------------------------------------------------------
    @Override
    public final void onMapReady(GoogleMap map)
    {
        // The map can be delivered after the activity has started finishing, so nothing is set up
        // in that case.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        googleMap = map;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);

        googleMap.setInfoWindowAdapter(new JourneyMapInfoWindowAdapter(this));

        // Each sub-journey takes one of two paths for stops and, separately, one of two for the
        // route: data already present is drawn now, otherwise a loader is started if there is a
        // URL to fetch from, and a sub-journey with neither gets nothing.
        if (mJourney != null)
        {
            for (SubJourney subJourney : mJourney.subJourneys)
            {
                if (subJourney.intermediateStops != null && subJourney.intermediateStops.isEmpty() == false)
                {
                    addMarkers(subJourney);
                }
                else if (subJourney.journeyDetailUrl != null && (subJourney.intermediateStops == null || subJourney.intermediateStops.isEmpty()))
                {
                    // Query fields carry the request: queryText is the journey detail URL and
                    // displayName and originLabel hold the start and stop indices; onStopsLoaded
                    // later finds the sub-journey by comparing the result's routeName with
                    // journeyDetailUrl.
                    Query query = new Query();
                    query.queryText = subJourney.journeyDetailUrl;
                    query.displayName = subJourney.startIndex;
                    query.originLabel = subJourney.stopIndex;

                    intermediateStopsLoader.execute(query);
                }

                if (subJourney.routePoints != null && subJourney.routePoints.isEmpty() == false)
                {
                    drawPolyline(subJourney);
                }
                else if (subJourney.geometryUrl != null && (subJourney.routePoints == null || subJourney.routePoints.isEmpty()))
                {
                    Query query = new Query();
                    query.queryText = subJourney.geometryUrl;
                    // Endpoints go into the query as "latitude;longitude" strings, for example
                    // "59.331133;18.057656"; applyRouteResult matches the result's label against
                    // geometryUrl.
                    String latLngOrigin = subJourney.originLocation.latitude + ";" + subJourney.originLocation.longitude;
                    String latLngDest = subJourney.destinationLocation.latitude + ";" + subJourney.destinationLocation.longitude;
                    query.displayName = latLngOrigin;
                    query.originLabel = latLngDest;

                    routeLoader.execute(query);
                }
            }
        }

        if (mMoveMapCamera && mJourney != null)
        {
            // Screen size is passed because this overload of newLatLngBounds takes the target size
            // directly instead of reading it from the map view's layout.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Bounds cover origins, destinations and stops already loaded; stops and route points
            // still being fetched are not included.
            LatLngBounds bounds = computeBounds(mJourney);

            // Camera update that fits the journey bounds on screen with 100 px padding.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 100));
        }

        // Cleared even when there is no journey, so a later onMapReady never fits the camera again
        // for this fragment.
        mMoveMapCamera = false;

        // Location layer: turned on if the permission is held, otherwise a snackbar is shown when
        // a rationale is due, or the permission is requested with code 3.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // Enable the my location layer if the permission has been granted.
            googleMap.setMyLocationEnabled(true);
        }
        else
        {
            // Permission to access the location is missing.
            if (PermissionHelper.shouldShowPermissionRationale(getActivity()))
            {
                String permissionError = getString(R.string.locationPermission);
                String actionString = getString(R.string.locationPermissionAction);
                View contentView = getView();

                if (contentView != null)
                {
                    Snackbar snackbar = Snackbar.make(contentView, permissionError, Snackbar.LENGTH_LONG);
                    snackbar.setAction(actionString, new ActionClickListener(0, this));
                    snackbar.show();
                }
            }
            else
            {
                String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
                // Request code 3 must match the check in onRequestPermissionsResult, which turns
                // the layer on once the permission is granted.
                requestPermissions(permissions, 3);
            }
        }
    }

    /**
     * Draws one sub-journey's route as a polyline from its nudged origin through every point in
     * routePoints, colored and sized from the line's color and the map_line_width dimension. A
     * null sub-journey, which applyRouteResult passes when no sub-journey matched, or a map that
     * is not ready yet, draws nothing.
     */
    public final void drawPolyline(SubJourney subJourney)
    {
        if (subJourney == null || googleMap == null)
            return;

        PolylineOptions options = new PolylineOptions();
        // The origin is nudged the same way as its marker in addMarkers, so the line starts at the
        // marker's position.
        LatLng origin = nudgeLatLng(subJourney.originLocation, subJourney.transportType);
        options.add(origin);

        if (subJourney.routePoints != null)
        {
            for (LatLng p : subJourney.routePoints)
            {
                options.add(p);
            }
        }

        int colorId = DeviationPrefs.getLineColorRes(subJourney.lineName, subJourney.transportType);
        options.color(getResources().getColor(colorId));
        options.width(getResources().getDimensionPixelSize(R.dimen.map_line_width));

        // Same lock as addMarkers and the camera update in onStopsLoaded, so map changes from
        // these methods do not run at once.
        synchronized (googleMap)
        {
            googleMap.addPolyline(options);
        }
    }

    /**
     * Adds a large origin marker, a large destination marker and a small marker for each
     * intermediate stop of one sub-journey. Every marker goes into markerJourneys, and stop
     * markers also go into stopMarkers. Calling it twice for the same sub-journey adds a second
     * set of markers.
     */
    public final void addMarkers(SubJourney subJourney)
    {
        if (subJourney == null || googleMap == null)
            return;

        synchronized (googleMap)
        {
            LatLng originNudge = nudgeLatLng(subJourney.originLocation, subJourney.transportType);
            String timeText = JourneyDetailsFragment.getDepartureText(getResources(), subJourney, false);

            // Drops one trailing period before the text is appended to the departure time, so
            // "abc." becomes "abc"; null or empty text is left as it is.
            if (timeText != null && timeText.length() > 0 && timeText.charAt(timeText.length() - 1) == '.')
            {
                timeText = timeText.substring(0, timeText.length() - 1);
            }

            // Endpoint markers use the large dot size; the destination builds its own large bitmap
            // below.
            Bitmap bitmap = createMarkerBitmap(subJourney.transportType, subJourney.lineName, false);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            GoogleMap map = googleMap;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(subJourney.originName);
            // Snippet joins departure time and the departure text with a space; the destination
            // snippet is only the arrival time.
            markerOptions.snippet(subJourney.getDepartureTime() + " " + timeText);
            markerOptions.position(originNudge);
            markerOptions.anchor(0.5F, 0.5F);
            markerOptions.icon(icon);
            Marker marker = map.addMarker(markerOptions);
            markerJourneys.put(marker, subJourney);

            LatLng destinationNudge = nudgeLatLng(subJourney.destinationLocation, subJourney.transportType);
            bitmap = createMarkerBitmap(subJourney.transportType, subJourney.lineName, false);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            map = googleMap;
            markerOptions = new MarkerOptions();
            markerOptions.title(subJourney.destinationName);
            markerOptions.snippet(subJourney.getArrivalTime());
            markerOptions.position(destinationNudge);
            markerOptions.anchor(0.5F, 0.5F);
            markerOptions.icon(icon);
            marker = map.addMarker(markerOptions);
            markerJourneys.put(marker, subJourney);
            // One small bitmap is built here and shared by every intermediate-stop marker of this
            // sub-journey.
            bitmap = createMarkerBitmap(subJourney.transportType, subJourney.lineName, true);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);

            if (subJourney.intermediateStops != null)
            {
                for (IntermediateStop stop : subJourney.intermediateStops)
                {
                    map = googleMap;
                    markerOptions = new MarkerOptions();
                    markerOptions.title(stop.stopId);
                    // A non-empty note is shown in place of the city; a null or empty note falls
                    // back to the city.
                    markerOptions.snippet(stop.note != null && stop.note.isEmpty() == false ? stop.note : stop.city);
                    // Stop markers use the stop location unchanged, unlike the nudged origin and
                    // destination markers.
                    markerOptions.position(stop.location);
                    markerOptions.anchor(0.5F, 0.5F);
                    markerOptions.icon(icon);
                    marker = map.addMarker(markerOptions);
                    stopMarkers.put(marker, stop);
                    markerJourneys.put(marker, subJourney);
                }
            }
        }
    }

    /**
     * Stores a fetched route on the sub-journey whose geometryUrl equals the result's label, then
     * draws that sub-journey's polyline. When the label, routes or sub-journey list is null, or no
     * URL matches, nothing is stored and drawPolyline receives null and draws nothing. Only the
     * first matching sub-journey is updated.
     */
    public final void applyRouteResult(RouteResult routeResult)
    {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (googleMap == null)
            return;

        Journey journey = mJourney;
        String routeLabel = routeResult.label;
        List<LatLng> routes = routeResult.routes;
        SubJourney subJourney = null;

        if (journey.subJourneys != null && routeLabel != null && routes != null)
        {
            for (SubJourney sj : journey.subJourneys)
            {
                if (routeLabel.equals(sj.geometryUrl))
                {
                    sj.routePoints = routes;
                    subJourney = sj;
                    break;
                }
            }
        }

        drawPolyline(subJourney);
    }

    /**
     * Picks a dot drawable from the line's color resource, falling back to the yellow dot for any
     * color not listed, and renders it into a square bitmap sized by the small or large marker
     * dimension. The lidingobanan and nockebybanan colors share one drawable. Each call allocates
     * a new bitmap.
     */
    public final Bitmap createMarkerBitmap(int transportType, String lineName, boolean small)
    {
        int colorId = DeviationPrefs.getLineColorRes(lineName, transportType);
        int resourceId;

        switch (colorId)
        {
            case R.color.line_bus_red:
                resourceId = R.drawable.map_marker_dot_bus_red;
                break;
            case R.color.line_bus_blue:
                resourceId = R.drawable.map_marker_dot_bus_blue;
                break;
            case R.color.line_metro_red:
                resourceId = R.drawable.map_marker_dot_metro_red;
                break;
            case R.color.line_metro_green:
                resourceId = R.drawable.map_marker_dot_metro_green;
                break;
            case R.color.line_metro_blue:
                resourceId = R.drawable.map_marker_dot_metro_blue;
                break;
            case R.color.line_tvarbanan:
                resourceId = R.drawable.map_marker_dot_tvarbanan;
                break;
            case R.color.line_sparvangnslinje7:
                resourceId = R.drawable.map_marker_dot_sparvangnslinje7;
                break;
            case R.color.line_commuter_rail:
                resourceId = R.drawable.map_marker_dot_commuter_rail;
                break;
            case R.color.line_roslagsbanan:
                resourceId = R.drawable.map_marker_dot_roslagdbanan;
                break;
            case R.color.line_saltsjobana:
                resourceId = R.drawable.map_marker_dot_salsjobanan;
                break;
            case R.color.line_lidingobanan:
            case R.color.line_nockebybanan:
                resourceId = R.drawable.map_marker_dot_lidingobanan;
                break;
            default:
                resourceId = R.drawable.map_marker_dot_yellow;
        }

        int dimenId;

        if (small)
        {
            dimenId = R.dimen.map_marker_dot_size_smal;
        }
        else
        {
            dimenId = R.dimen.map_marker_dot_size_large;
        }

        int iconSize = getResources().getDimensionPixelSize(dimenId);
        // ARGB_8888 keeps an alpha channel, so the area around the drawn dot stays transparent on
        // the map.
        Bitmap dot = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), resourceId);
        // The drawable is stretched to fill the whole bitmap, so its size follows the chosen
        // dimension rather than the drawable's own size.
        drawable.setBounds(0, 0, dot.getWidth(), dot.getHeight());
        drawable.draw(canvas);

        return dot;
    }

    /**
     * Transport type 1 is shifted 0.0001 degrees north and east, so 59.331133, 18.057656 becomes
     * 59.331233, 18.057756; any other type returns the same LatLng object unchanged.
     */
    public static LatLng nudgeLatLng(LatLng latLng, int transportType)
    {
        double nudge = 0.0001;

        if (transportType == 1)
        {
            return new LatLng(latLng.latitude + nudge, latLng.longitude + nudge);
        }
        else
        {
            return latLng;
        }
    }

    /**
     * Bounds include every sub-journey's origin, destination and intermediate stops, using
     * unnudged positions and no route points. With an empty sub-journey list nothing is included,
     * and LatLngBounds.Builder.build throws IllegalStateException in that case.
     */
    public static LatLngBounds computeBounds(Journey journey)
    {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (SubJourney path : journey.subJourneys)
        {
            builder.include(path.originLocation);
            builder.include(path.destinationLocation);

            if (path.intermediateStops != null)
            {
                for (IntermediateStop stop : path.intermediateStops)
                {
                    builder.include(stop.location);
                }
            }
        }

        return builder.build();
    }

    /**
     * Stores fetched stops on the first sub-journey whose journeyDetailUrl equals the result's
     * routeName, adds its markers, then fits the camera to the whole journey again. If nothing
     * matches, addMarkers receives null and adds nothing, but the camera is still refitted. The
     * refit happens on every load, whatever mMoveMapCamera holds.
     */
    @Override
    public final void onStopsLoaded(IntermediateStopsResult searchResult)
    {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (mJourney == null || googleMap == null)
            return;

        String routeName = searchResult.routeName;
        ArrayList<IntermediateStop> stops = searchResult.stops;
        SubJourney subJourney = null;

        List subJourneys = mJourney.subJourneys;

        if (subJourneys != null && routeName != null && stops != null)
        {
            Iterator iterator = subJourneys.iterator();

            while (iterator.hasNext())
            {
                SubJourney sj = (SubJourney)iterator.next();

                if (routeName.equals(sj.journeyDetailUrl))
                {
                    sj.intermediateStops = stops;
                    subJourney = sj;
                    break;
                }
            }
        }

        addMarkers(subJourney);

        synchronized (googleMap)
        {
            LatLngBounds bounds = computeBounds(mJourney);
            // Padding is 100 px, the same as the first fit in onMapReady, but here the overload
            // without an explicit size is used.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    /**
     * Progress events are ignored, so no loading indicator is shown.
     */
    @Override
    public final void onProgress(int event)
    {
        // Noop
    }

    /**
     * Errors are ignored; a failed load leaves that sub-journey without stops or route line, and
     * no retry is made.
     */
    @Override
    public final void onError(int event, String id)
    {
        // Noop
    }

    //------------------------------------------------------
    // Permission
    //------------------------------------------------------

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {
        // Any code other than 3 shows a toast with the code and returns without touching the map.
        if (requestCode != 3)
        {
            Toast.makeText(getActivity(), "Permission request code " + requestCode, Toast.LENGTH_SHORT).show();
            return;
        }

        // This checks the current permission state and does not read the results array.
        // A map that is not ready yet turns the layer on itself in onMapReady.
        if (googleMap != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED)
        {
            // Enable the my location layer if the permission has been granted.
            googleMap.setMyLocationEnabled(true);
        }
    }

    //------------------------------------------------------
    // Fragment life cycle.
    //------------------------------------------------------
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        // The title is set only when the hosting activity has an action bar.
        String title = getString(R.string.journey_planner_title_route);
        if ((ActionBarHost)getActivity() != null && ((ActionBarHost)getActivity()).getSupportActionBar() != null)
        {
            ((ActionBarHost) getActivity()).getSupportActionBar().setTitle(title);
        }

        setHasOptionsMenu(true);

        View view = layoutInflater.inflate(R.layout.fragment_journey_map, viewGroup, false);
        // The map fragment comes from the inflated layout via the child fragment manager;
        // getMapAsync later delivers the map to onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate((savedInstanceState));

        // Restores mJourney and mMoveMapCamera before the loaders and marker maps are created.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        // Marker maps start empty on every creation; markers are not saved, and onMapReady
        // rebuilds them from the journey.
        stopMarkers = new HashMap();
        markerJourneys = new HashMap();

        // Both loaders get this fragment as callback here, and onResume sets it again after a
        // pause cleared it.
        intermediateStopsLoader = new AxisHelper(1, DEFAULT_INT);
        intermediateStopsLoader.callback = this;

        routeLoader = new AxisHelper(5, DEFAULT_INT);
        routeLoader.callback = this;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Initializes the Maps library so factories such as CameraUpdateFactory and
        // BitmapDescriptorFactory can be used.
        MapsInitializer.initialize(getContext());
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Reattaches the fragment so loader results arrive again after a pause.
        intermediateStopsLoader.callback = this;
        routeLoader.callback = this;
    }

    @Override
    public final void onPause()
    {
        // Cleared before super.onPause so results that finish while the fragment is paused are not
        // delivered to it.
        intermediateStopsLoader.callback = null;
        routeLoader.callback = null;
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // Writes the two @State fields into outState through the generated saver.
        StateSaver.saveInstanceState(this, outState);
    }
}
