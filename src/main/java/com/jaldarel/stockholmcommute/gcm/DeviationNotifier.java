/*
 * Counts the stored deviations of the favourite lines whose active flag is false, saves that count
 * in the global preferences, and posts a notification only when the count is above zero. The
 * notification opens TrafficStatusNotificationActivity, and tapping it dismisses it.
 */
package com.jaldarel.stockholmcommute.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.TrafficStatusNotificationActivity;

import app.util.FormatUtils;

/**
 * After a deviation download for the followed lines: the unread deviations of those lines are
 * counted into notification_count (the drawer shows it), and when there are any a notification
 * opens TrafficStatusNotificationActivity, which lists them.
 */
public final class DeviationNotifier
{
    public static final String CHANNEL_ID = "com.jaldarel.stockholmcommute.DEVIATIONS";
    public static final int NOTIFICATION_ID = 2;

    private DeviationNotifier()
    {
    }

    public static void notifyUnread(Context context)
    {
        int unread = 0;
        for (Deviation deviation : FormatUtils.loadFavorites(context))
        {
            // Only deviations whose active flag is false are counted.
            if (!deviation.active)
            {
                ++unread;
            }
        }
        // The count is written even when it is 0, so an earlier count is cleared.
        context.getSharedPreferences(context.getString(R.string.global_preferences), Context.MODE_PRIVATE).edit()
                .putInt(context.getString(R.string.notification_count), unread).apply();
        if (unread == 0)
        {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on; creating a channel that already exists
        // does not replace it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_deviations), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, TrafficStatusNotificationActivity.class);
        // NEW_TASK is needed to start an activity from a context that may not be an activity, and
        // CLEAR_TOP reuses an open copy of the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and FLAG_IMMUTABLE is
        // required when targeting Android 12 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_action_important);
        builder.setContentTitle(context.getString(R.string.title_traffic_status));
        // The unread count fills the placeholder of the text resource.
        builder.setContentText(context.getString(R.string.traffic_status_notification_text, unread));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // The fixed ID makes each new notification replace the previous one rather than add
        // another.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
