/*
 * Drives a journey search through to its map and checks what the map draws for each leg. map()
 * opens the results, opens the first journey's details, taps the map action and builds
 * JourneyMapActivity from the intent that tap produced. It then waits until every leg has both a
 * polyline and its markers before returning. The tests read each leg's markers through markers()
 * and check lines and camera through assertLinesAndCamera. Polylines are matched to legs by index,
 * so the checks rely on one polyline per leg, added in subJourneys order. The last test stores SL
 * as the preferred planner first, so the same path runs against the other API.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A journey on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadedFilter.class)
public class JourneyMapTest
{
    @Before
    public void network()
    {
        // Runs before every test, because map() and the requests it triggers are waited on through
        // StubNetwork.await.
        StubNetwork.start();
    }

    /** The map the details page's map action opens, once each leg's stops and route have been loaded and drawn. */
    private static JourneyMapFragment map(String from, String to)
    {
        JourneyActivity screen = JourneyForm.results(from, to);
        // Opens the details page of the first journey (index 0); the map action is tapped on that
        // page's menu.
        JourneyDetailsTest.details(screen, 0);
        shadowOf(screen).clickMenuItem(R.id.mapAction);
        // Under Robolectric the tap only records the intent, so the map activity is built from it
        // by hand on the next line.
        Intent open = shadowOf(screen).getNextStartedActivity();
        JourneyMapActivity activity = Robolectric.buildActivity(JourneyMapActivity.class, open).setup().get();
        JourneyForm.idle(0);
        JourneyMapFragment map = (JourneyMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Loading and drawing happen asynchronously. The wait ends only once the map exists, holds
        // one polyline per leg and has a marker mapped to every leg, so callers never see a partly
        // drawn map.
        StubNetwork.await(() -> map.googleMap != null && map.googleMap.polylines.size() == map.mJourney.subJourneys.size()
                && map.markerJourneys.values().containsAll(map.mJourney.subJourneys));
        return map;
    }

    /** Titles of the markers drawn for one leg: its origin, its destination, then its stops. */
    private static List<String> markers(JourneyMapFragment map, SubJourney leg)
    {
        List<String> titles = new ArrayList<>();
        // Titles follow the order of googleMap.markers, so the expected lists in the tests depend
        // on the order the fragment added them. The match uses identity (==), so a marker counts
        // only for this exact SubJourney object.
        for (Marker marker : map.googleMap.markers)
            if (map.markerJourneys.get(marker) == leg)
                titles.add(marker.getTitle());
        return titles;
    }

    /** Each leg's line runs from its origin along its route to its destination, and the camera takes in the journey. */
    private static void assertLinesAndCamera(JourneyMapFragment map)
    {
        // Polyline i is checked against leg i, which holds only if polylines are added in leg
        // order.
        for (int i = 0; i < map.mJourney.subJourneys.size(); i++)
        {
            SubJourney leg = (SubJourney) map.mJourney.subJourneys.get(i);
            List<LatLng> line = map.googleMap.polylines.get(i).getPoints();
            // The first point must equal the origin exactly, while the last point may differ from
            // the destination by up to 0.0005 degrees in each coordinate.
            assertEquals(leg.originLocation, line.get(0));
            // More than two points shows the route geometry was loaded, not just a straight
            // segment from origin to destination.
            assertTrue(line.size() > 2);
            assertEquals(leg.destinationLocation.latitude, line.get(line.size() - 1).latitude, 0.0005);
            assertEquals(leg.destinationLocation.longitude, line.get(line.size() - 1).longitude, 0.0005);
        }
        LatLng centre = map.googleMap.getCameraPosition().target;
        SubJourney first = (SubJourney) map.mJourney.subJourneys.get(0);
        SubJourney last = (SubJourney) map.mJourney.subJourneys.get(map.mJourney.subJourneys.size() - 1);
        // Only latitude is checked. The camera target must lie within 0.02 degrees of the midpoint
        // between the first origin and the last destination; for example, 59.32 and 59.30 give an
        // expected centre of 59.31.
        assertEquals((first.originLocation.latitude + last.destinationLocation.latitude) / 2, centre.latitude, 0.02);
    }

    @Test
    public void theLegsLineStopsAndEndsAreLoadedAndDrawnWithTheJourneyInView()
    {
        JourneyMapFragment map = map("Slussen", "Gullmarsplan");
        SubJourney leg = (SubJourney) map.mJourney.subJourneys.get(0);
        // Expected order is origin, destination, then the stops between, as markers() collects
        // them.
        assertEquals(List.of("Slussen", "Gullmarsplan", "Medborgarplatsen", "Skanstull"), markers(map, leg));
        assertLinesAndCamera(map);
    }

    @Test
    public void aLegWithoutStopsBetweenHasThemLookedUp()
    {
        // Neighbouring stations: the trip lists no stops between them, so the map asks the journey's details.
        JourneyMapFragment map = map("Slussen", "Medborgarplatsen");
        SubJourney leg = (SubJourney) map.mJourney.subJourneys.get(0);
        assertEquals(List.of("Slussen", "Medborgarplatsen"), markers(map, leg));
        // The two stations are adjacent, so intermediateStops stays empty and only the two end
        // markers are drawn for the leg.
        assertTrue(leg.intermediateStops.isEmpty());
        assertLinesAndCamera(map);
    }

    @Test
    public void anSlJourneysStopsAndRoutesAreLoadedFromSl()
    {
        Context app = RuntimeEnvironment.getApplication();
        // Stores SL as the preferred journey planner API, with the current time as its check time,
        // before the search starts, so the map is built from an SL journey.
        Screens.global().edit().putString(app.getString(R.string.preferred_journey_planer_api), "SL")
                .putLong(app.getString(R.string.preferable_api_check_time), System.currentTimeMillis()).commit();
        JourneyMapFragment map = map("Ropsten", "Gullmarsplan");
        SubJourney first = (SubJourney) map.mJourney.subJourneys.get(0);
        SubJourney last = (SubJourney) map.mJourney.subJourneys.get(map.mJourney.subJourneys.size() - 1);
        assertTrue(first.geometryUrl.startsWith("https://sl.se/"));
        assertEquals("Ropsten", markers(map, first).get(0));
        // Index 1, because markers() lists a leg's destination second.
        assertEquals("Gullmarsplan", markers(map, last).get(1));
        // Every leg must have at least one stop marker besides its two ends.
        for (Object leg : map.mJourney.subJourneys)
            assertTrue(markers(map, (SubJourney) leg).size() > 2);
        assertLinesAndCamera(map);
    }
}
