package com.jaldarel.stockholmcommute;

import static com.jaldarel.stockholmcommute.TrafficScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldarel.stockholmcommute.gcm.DownloadDeviationsJob;
import com.jaldarel.stockholmcommute.gcm.FcmListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.TravelHistoryStore;

/** A push for a followed line schedules DownloadDeviationsJob; its notification opens the followed-line list. */
@RunWith(RobolectricTestRunner.class)
public class DeviationPushTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        reset();
        // commit writes synchronously, so the service started next already sees both settings.
        settings().edit().putString("deviation_lines", "13, 4").putBoolean("deviation_notification", true).commit();
    }

    private void push(String line)
    {
        Intent message = new Intent(app, FcmListenerService.class).putExtra("from", "/topics/line_" + line).putExtra("line_number", line);
        // No flags and start id 1, as for a first start of the service.
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aPushForAFollowedLineDownloadsAndNotifiesItsUnreadDeviations()
    {
        push("13");
        // Robolectric only records the service start, so the test takes that intent and runs the
        // job by hand on the next lines.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadDeviationsJob.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(DownloadDeviationsJob.class, job).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The stored deviations and the count are checked only once a notification exists.
        StubNetwork.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(4, TravelHistoryStore.instance.loadDeviations().size());
        // Four deviations are stored, yet the count is two, matching the two rows the favourites
        // section lists below.
        assertEquals(2, global().getInt("notification_count", 0));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent recovers the intent inside the PendingIntent, so the screen starts with
        // exactly what a tap on the notification would launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        TrafficStatusNotificationActivity screen = Robolectric.buildActivity(TrafficStatusNotificationActivity.class, open).setup().get();
        ViewGroup rows = rows(screen, R.id.favoriteTrafficStatus);
        // The header reads unread over listed, so 2/2 before any row is opened and 1/2 after one
        // is read.
        assertEquals("Favourites (2/2)", text(screen.findViewById(R.id.favoriteTrafficStatus), R.id.transportTextView));
        assertEquals(2, rows.getChildCount());
        assertEquals("Buss 4 är omledd vid Fridhemsplan", text(rows.getChildAt(0), R.id.headlineTextView));
        assertEquals("Hissen vid Slussen är ur funktion", text(rows.getChildAt(1), R.id.headlineTextView));
        // Bold marks an unread row.
        assertTrue(bold(rows.getChildAt(0)) && bold(rows.getChildAt(1)));

        // A row opens its details; back on the list it is read.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped second row's deviation, id 5001, is flagged active in the store once its
        // details open.
        assertTrue(stored(5001).active);
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are looked up again after back, so the checks see the list as it is shown now.
        rows = rows(screen, R.id.favoriteTrafficStatus);
        assertEquals("Favourites (1/2)", text(screen.findViewById(R.id.favoriteTrafficStatus), R.id.transportTextView));
        assertTrue(bold(rows.getChildAt(0)));
        assertFalse(bold(rows.getChildAt(1)));
        // Reading one deviation brings the stored count from 2 down to 1.
        assertEquals(1, global().getInt("notification_count", 0));
    }

    @Test
    public void aPushForAnotherLineUnsubscribesItsTopic()
    {
        // Subscribing first makes the later check show that the topic was removed, not merely
        // never added.
        FirebaseMessaging.getInstance().subscribeToTopic("line_7");
        push("7");
        // 7 is neither 13 nor 4, so the service starts no download job.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(FirebaseMessaging.getInstance().topics.contains("line_7"));
    }
}
