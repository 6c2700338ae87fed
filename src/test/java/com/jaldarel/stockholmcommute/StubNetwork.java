package com.jaldarel.stockholmcommute;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the local stand-in server and waits for the app's network replies on the paused main looper. */
public final class StubNetwork
{
    private StubNetwork()
    {
    }

    public static void start()
    {
        StubServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds; Volley delivers its replies there. */
    public static void await(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for the app");
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
