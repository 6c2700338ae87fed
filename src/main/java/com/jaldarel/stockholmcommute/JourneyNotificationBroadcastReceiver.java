/*
 * Handles the page buttons of a pinned journey notification. It reads the notification id,
 * journey, current page, button and timestamp from the intent, then redraws the notification one
 * page back for button 1 or one page forward for button 2. Any other button value, including a
 * missing extra that defaults to 0, leaves the notification unchanged.
 */
package com.jaldarel.stockholmcommute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.journey.notify.PinnedJourneyNotifier;

public class JourneyNotificationBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        final int notificationId = intent.getIntExtra("extra_notification_id", 0);
        final Journey journey = intent.getParcelableExtra("extra_journey");
        final int page = intent.getIntExtra("extra_notification_page", 0);
        final int button = intent.getIntExtra("extra_button", 0);
        final long timestamp = intent.getLongExtra("extra_timestamp", 0);
        PinnedJourneyNotifier notifier = new PinnedJourneyNotifier(context);

        if (button == 1)
        {
            // Previous page
            notifier.showNotification(context, notificationId, journey, (page - 1), timestamp);
        }
        else if (button == 2)
        {
            // Next page
            notifier.showNotification(context, notificationId, journey, (page + 1), timestamp);
        }
    }
}
