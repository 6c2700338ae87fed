/*
 * Puts every Robolectric test back on a known footing and waits for the app's network replies.
 * start runs from each test's @Before and resets what outlives a test's application: StubServer's
 * clock, AxisHelperBase's queue, the TravelHistoryStore singleton and FileProvider's cached roots.
 * await then pumps the paused main looper after any action whose result arrives over the network.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.db.TravelHistoryStore;
import app.layout.AxisHelperBase;

import server.StubServer;

/** Starts the local stand-in server and waits for the app's network replies on the paused main looper. */
public final class StubNetwork
{
    private StubNetwork()
    {
    }

    /**
     * Also gives this test's application a request queue and a store of its own: both are process-wide
     * singletons, and the queue delivers on the main looper of the test that made it.
     */
    public static void start()
    {
        // The stand-in server's clock: today at noon, when every line of its network runs.
        System.setProperty("stubserver.now", java.time.LocalDate.now() + "T12:00");
        // The clock property is written before ensureStarted on every call; it holds today's ISO
        // date followed by T12:00.
        StubServer.ensureStarted();
        CommuteApplication app = (CommuteApplication) RuntimeEnvironment.getApplication();
        // The static queue is cleared before init, so no queue bound to an earlier test's main
        // looper stays in place.
        AxisHelperBase.queue = null;
        AxisHelperBase.init(app);
        // The singleton is cleared first; getInstance then sets TravelHistoryStore.instance, which
        // the tests read directly, and the database is opened before any test reads from it.
        TravelHistoryStore.instance = null;
        app.dataManager = TravelHistoryStore.getInstance(app);
        app.dataManager.openDatabase();
        // FileProvider keeps each authority's roots for the process; they lie under one test's cache dir.
        try
        {
            // The private static field sCache is reached by reflection. If the field is missing or
            // cannot be read, the ReflectiveOperationException fails the test as an
            // AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; Volley delivers its replies there. */
    public static void await(BooleanSupplier condition)
    {
        // The deadline is 15000 ms of wall-clock time, counted from the first call.
        long end = System.currentTimeMillis() + 15000;
        while (true)
        {
            // The looper is idled before each check, so a condition that one idle pass satisfies
            // returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // The deadline is tested only after the condition, so a pass that ends late still
            // succeeds if its condition holds.
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for the app");
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                // An interrupt restores the thread's flag and returns without the condition; the
                // caller's own assertions then decide the result.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
