/*
 * Robolectric tests of TrafficStatusActivity against the four deviations StubServer serves. They
 * cover the download and its storage in TravelHistoryStore, the rows under each transport section,
 * and favourites built from the "deviation_lines" setting. They also cover the one-hour limit kept
 * in deviation_check_time, the SL reply format, the tablet two-pane layout, the raw-data parser
 * and read flags that survive a refresh. Each test starts from reset() and works through the
 * TrafficScreens helpers.
 */
package com.jaldarel.stockholmcommute;

import static com.jaldarel.stockholmcommute.TrafficScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db.TravelHistoryStore;
import app.deviation.DeviationCallback;
import app.deviation.DeviationRequestFactory;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;

/** Deviations downloaded at most hourly and on refresh, stored, listed by transport type and followed lines. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatusActivityTest
{
    @Before
    public void setUp()
    {
        reset();
    }

    @Test
    public void deviationsAreDownloadedStoredAndListedByTransportType()
    {
        // Lines are followed as a comma-separated string. commit, rather than apply, writes it
        // before the screen reads the setting.
        settings().edit().putString("deviation_lines", "13, 4").commit();
        TrafficStatusActivity activity = openList();

        // One stored deviation for each of the four transport sections checked below.
        assertEquals(4, TravelHistoryStore.instance.loadDeviations().size());
        // A download sets deviation_check_time to about now, so the value lies less than a minute
        // in the past.
        assertTrue(System.currentTimeMillis() - global().getLong("deviation_check_time", 0) < 60000);
        assertEquals("Hissen vid Slussen är ur funktion", text(rows(activity, R.id.metroTrafficStatus).getChildAt(0), R.id.headlineTextView));
        assertEquals("Färre avgångar med pendeltåg", text(rows(activity, R.id.trainTrafficStatus).getChildAt(0), R.id.headlineTextView));
        assertEquals("Spårväg City 7 går inte till Skansen", text(rows(activity, R.id.tramTrafficStatus).getChildAt(0), R.id.headlineTextView));
        assertEquals("Buss 4 är omledd vid Fridhemsplan", text(rows(activity, R.id.busTrafficStatus).getChildAt(0), R.id.headlineTextView));
        // Followed lines 13 and 4: their two deviations, both unread, make the count.
        assertEquals("Favourites (2/2)", text(activity.findViewById(R.id.favoriteTrafficStatus), R.id.transportTextView));
        assertEquals(2, rows(activity, R.id.favoriteTrafficStatus).getChildCount());
        // notification_count equals the unread favourites, 2 here; in aRefreshKeepsTheReadFlags it
        // drops to 1 once one favourite has been read.
        assertEquals(2, global().getInt("notification_count", 0));
    }

    @Test
    public void withinTheHourOnlyRefreshDownloads()
    {
        // A check made 30 minutes ago is within the hour, so opening the screen must not download.
        global().edit().putLong("deviation_check_time", System.currentTimeMillis() - 30 * 60000).commit();
        TrafficStatusActivity activity = Robolectric.buildActivity(TrafficStatusActivity.class).setup().get();
        // The condition depends only on time, so await simply pumps the looper for 1.5 s to let
        // any request that was sent come back; it stays below await's 15 s limit and cannot fail.
        long end = System.currentTimeMillis() + 1500;
        StubNetwork.await(() -> System.currentTimeMillis() > end);
        assertTrue(TravelHistoryStore.instance.loadDeviations().isEmpty());
        // With nothing downloaded, the section keeps its "Loading..." text.
        assertEquals("Loading...", text(activity.findViewById(R.id.metroTrafficStatus), R.id.deviationTextView));

        // A refresh downloads even within the hour.
        shadowOf(activity).clickMenuItem(R.id.refreshTrafficStatusAction);
        StubNetwork.await(() -> !list(activity).mDeviations.isEmpty());
        assertEquals(4, TravelHistoryStore.instance.loadDeviations().size());
        // After the download, the same section text reads "Deviations".
        assertEquals("Deviations", text(activity.findViewById(R.id.metroTrafficStatus), R.id.deviationTextView));
    }

    @Test
    public void linesFollowedLaterShowTheFavouritesOnRefresh()
    {
        TrafficStatusActivity activity = openList();
        // With no followed lines, the favourites section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteTrafficStatus).getVisibility());

        // Lines followed in the settings meanwhile; a refresh fills the same list again.
        settings().edit().putString("deviation_lines", "13, 4").commit();
        shadowOf(activity).clickMenuItem(R.id.refreshTrafficStatusAction);
        // The wait is on the favourites row count rather than on mDeviations. mDeviations is
        // already filled from the first load, so waiting on it would return at once.
        StubNetwork.await(() -> rows(activity, R.id.favoriteTrafficStatus).getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favoriteTrafficStatus).getVisibility());
        assertEquals("Favourites (2/2)", text(activity.findViewById(R.id.favoriteTrafficStatus), R.id.transportTextView));
    }

    @Test
    public void theSlFormatIsReadWhenPreferred()
    {
        // Both keys are written together. The asserted headlines equal those of the default
        // format, so the SL reply yields the same rows.
        global().edit().putString("preferred_deviation_api", "SL").putLong("preferable_api_check_time", System.currentTimeMillis()).commit();
        TrafficStatusActivity activity = openList();
        assertEquals(4, TravelHistoryStore.instance.loadDeviations().size());
        assertEquals("Hissen vid Slussen är ur funktion", text(rows(activity, R.id.metroTrafficStatus).getChildAt(0), R.id.headlineTextView));
        assertEquals("Buss 4 är omledd vid Fridhemsplan", text(rows(activity, R.id.busTrafficStatus).getChildAt(0), R.id.headlineTextView));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp")
    public void onATabletDetailsOpenBesideTheListOrFullScreen()
    {
        TrafficStatusActivity activity = openList();
        rows(activity, R.id.metroTrafficStatus).getChildAt(0).performClick();
        // The click's fragment transaction runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.details_container) instanceof TrafficStatusDetailsFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.metroTrafficStatus).getVisibility());

        // A deviation handed to the screen (a favourites page row) fills it.
        Intent intent = new Intent(activity, TrafficStatusActivity.class).putExtra("extra_deviation", stored(5002));
        TrafficStatusActivity single = Robolectric.buildActivity(TrafficStatusActivity.class, intent).setup().get();
        View details = single.getSupportFragmentManager().findFragmentById(R.id.fullscreen_container).getView();
        assertEquals("BUS", text(details, R.id.transportTextView));
    }

    /** The raw-data service (no query builds its URL) has its own reply shape; the loader picks its parser by URL. */
    @Test
    public void theRawDataFormatIsRead()
    {
        // A one-element array lets the anonymous callback hand its result out, since a captured
        // local variable cannot be reassigned.
        DeviationResult[] loaded = new DeviationResult[1];
        DeviationRequestFactory loader = new DeviationRequestFactory(RuntimeEnvironment.getApplication());
        // The callback is set before execute, because the reply arrives on the main looper that
        // await pumps.
        loader.callback = new DeviationCallback()
        {
            public void onDeviationsLoaded(DeviationResult result) { loaded[0] = result; }
            public void onLoadError(int code, String message) { }
            public void onStateChanged(int state) { }
        };
        // The URL's deviationsrawdata path is what selects the raw-data parser.
        loader.execute(new Query("https://api.sl.se/api2/deviationsrawdata.json?key=k"));
        StubNetwork.await(() -> loaded[0] != null);
        assertEquals(4, loaded[0].deviations.size());
        // The deviation is read back from the store, which shows that the loader saves what it
        // parses as well as passing it to the callback.
        Deviation lift = stored(5001);
        assertEquals(4, lift.transportType);
        assertEquals(Arrays.asList("13", "14"), lift.getItems());
        assertEquals("Hissen vid Slussen är ur funktion", lift.fromStation);
        assertEquals(2, stored(5002).transportType);
        // Still four deviations after this load, so no stored deviation was added twice.
        assertEquals(4, TravelHistoryStore.instance.loadDeviations().size());
    }

    @Test
    public void aRefreshKeepsTheReadFlags()
    {
        settings().edit().putString("deviation_lines", "13, 4").commit();
        TrafficStatusActivity activity = openList();
        // Opening the metro row's details marks it read, and going back returns to the list; each
        // step is settled by idling the looper.
        rows(activity, R.id.metroTrafficStatus).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.refreshTrafficStatusAction);
        // mDeviations is already filled, so the wait ends when loadingLayout stops being visible,
        // which is when the refresh has finished.
        StubNetwork.await(() -> activity.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        // The first number counts unread favourites and the second counts all of them: 2 followed
        // deviations with 1 read give "1/2". The read metro row loses its bold headline, and the
        // unread bus row keeps it.
        assertEquals("Favourites (1/2)", text(activity.findViewById(R.id.favoriteTrafficStatus), R.id.transportTextView));
        assertFalse(bold(rows(activity, R.id.metroTrafficStatus).getChildAt(0)));
        assertTrue(bold(rows(activity, R.id.busTrafficStatus).getChildAt(0)));
        assertEquals(1, global().getInt("notification_count", 0));
    }
}
