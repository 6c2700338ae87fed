/*
 * Saves Slussen as a favourite stop, opens FavoriteActivity, and follows the stop's long-press
 * options into MapActivity and StreetViewActivity. option() picks a dialog row counted from the
 * end and returns the intent the favourites screen started. Each test builds its target activity
 * from that intent, so the stop's position reaches the map only through it. The street view test
 * then moves the pegman marker, the panorama camera and the orientation sensor, and checks that
 * each one moves the others.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import app.db.TravelHistoryStore;
import app.ui2.PageFavoriteFragment;

/** A favourite stop's "show on map" (MapActivity) and "street view" (map, pegman, panorama, compass). */
@RunWith(RobolectricTestRunner.class)
public class MapAndStreetViewTest
{
    /**
     * Shared by the saved bookmark and the assertions, so positions can be compared with equals.
     */
    private static final LatLng SLUSSEN = new LatLng(59.31951, 18.07216);
    private FavoriteActivity favourites;

    @Before
    public void favouriteStop()
    {
        StubNetwork.start();
        DepartureBookmark slussen = new DepartureBookmark();
        slussen.name = "Slussen";
        slussen.stopId = "9192";
        slussen.location = SLUSSEN;
        TravelHistoryStore.getInstance(RuntimeEnvironment.getApplication()).saveDepartureBookmark(slussen);
        favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
    }

    /** Long-presses the favourite and picks an option counted from the end (map, street view are last). */
    private Intent option(int fromEnd)
    {
        PageFavoriteFragment page = (PageFavoriteFragment) favourites.favoriteFragment.pagerAdapter.fragmentCache.get(0, null);
        // Calls the long-click listener directly for position 1 and idles so the options dialog
        // appears.
        page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Counted from the end: 2 is show on map and 1 is street view, so the pick holds even if
        // options are added above them.
        options.getListView().performItemClick(null, options.getListView().getCount() - fromEnd, 0);
        return shadowOf(favourites).getNextStartedActivity();
    }

    @Test
    public void showOnMapCentresTheStopWithItsMarker()
    {
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, option(2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda; the looper is idled afterwards so the callback runs.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SLUSSEN, map[0].getCameraPosition().target);
        // The stop is shown at zoom 13 exactly.
        assertEquals(13f, map[0].getCameraPosition().zoom, 0f);
        Marker marker = map[0].markers.get(0);
        assertEquals("Slussen", marker.getTitle());
        assertEquals(SLUSSEN, marker.getPosition());
        // The marker's info window is already open on arrival.
        assertTrue(marker.isInfoWindowShown());
    }

    @Test
    public void streetViewFollowsThePegmanAndTheCompass()
    {
        StreetViewActivity screen = Robolectric.buildActivity(StreetViewActivity.class, option(1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StreetViewFragment view = (StreetViewFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(SLUSSEN, view.marker.getPosition());
        assertEquals(SLUSSEN, view.streetViewPanorama.getLocation().position);

        // Dragging the pegman moves the panorama there.
        LatLng moved = new LatLng(59.3200, 18.0700);
        // Moves the marker and calls the drag-end listener by hand; the panorama and the map
        // camera must both follow to the new point.
        view.marker.setPosition(moved);
        view.map.onMarkerDragListener.onMarkerDragEnd(view.marker);
        assertEquals(moved, view.streetViewPanorama.getLocation().position);
        assertEquals(moved, view.map.getCameraPosition().target);

        // Turning the panorama turns the pegman: 100 degrees is the east sector.
        view.streetViewPanorama.animateTo(new StreetViewPanoramaCamera(1f, 0f, 100f), 0L);
        // pendingFlags holds the pegman drawable chosen for the panorama's bearing; a bearing of
        // 100 degrees gives pegman_4.
        assertEquals(R.drawable.pegman_4, view.pendingFlags);

        // Compass mode: the orientation sensor turns the panorama.
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        // Adds an orientation sensor, so compass mode has one to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // The menu item toggles. This tap registers the fragment as a sensor listener, and the tap
        // at the end removes it.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.compassModeAction));
        assertTrue(shadowOf(sensors).hasListener(view));
        // A reading of 200 degrees sets the panorama bearing to 200, keeps zoom at 1 and switches
        // the pegman to pegman_9.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {200f, 0f, 0f}).build());
        assertEquals(200f, view.streetViewPanorama.getPanoramaCamera().bearing, 0f);
        assertEquals(1f, view.streetViewPanorama.getPanoramaCamera().zoom, 0f);
        assertEquals(R.drawable.pegman_9, view.pendingFlags);
        // A jitter under 0.7 degrees is ignored.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {200.5f, 0f, 0f}).build());
        // 200.5 is only 0.5 degrees from the last bearing, so the bearing stays at 200.
        assertEquals(200f, view.streetViewPanorama.getPanoramaCamera().bearing, 0f);

        assertTrue(shadowOf(screen).clickMenuItem(R.id.compassModeAction));
        // After the second tap, the fragment no longer receives sensor events.
        assertFalse(shadowOf(sensors).hasListener(view));
    }
}
