/*
 * The constructor registers a low-importance channel on Android O and later. showNotification
 * builds a fresh RemoteViews for the requested page and posts it under notificationId, replacing
 * whatever that id showed before. Each button intent carries the journey, the current page, a
 * button code (1 for previous, 2 for next) and the timestamp, so a redraw started from it can keep
 * the same when-time. The notificationManager field is filled lazily and shared by the constructor
 * and the enabled check, while the final post looks the manager up again from the passed context.
 */
package app.journey.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.JourneyDetailsFragment;
import com.jaldarel.stockholmcommute.JourneyNotificationActivity;
import com.jaldarel.stockholmcommute.JourneyNotificationBroadcastReceiver;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.SubJourney;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import app.util.CommonUtils;

import androidx.core.app.NotificationCompat;

// Renders the pinned-journey notification. Page 0 shows the whole journey
// with one grid item per sub-journey; pages 1..n show a single sub-journey.
// The previous/next buttons send broadcasts to
// JourneyNotificationBroadcastReceiver, and tapping the notification opens
// JourneyNotificationActivity.
public final class PinnedJourneyNotifier extends ContextWrapper {
    /**
     * These codes are matched against SubJourney.transportType with == only, so a value that
     * combines several bits matches none of them.
     */
    private static final int TRANSPORT_TYPE_WALK = 1;
    private static final int TRANSPORT_TYPE_BUS = 2;
    private static final int TRANSPORT_TYPE_METRO = 4;
    private static final int TRANSPORT_TYPE_TRAIN = 8;
    private static final int TRANSPORT_TYPE_TRAM = 16;
    private static final int TRANSPORT_TYPE_SHIP = 32;

    /**
     * Stays null until the constructor (Android O and later) or showNotification (Android N and
     * later) fetches it; on older versions it is never set.
     */
    public NotificationManager notificationManager;

    /**
     * The channel id here must match the one the builder uses below. Creating a channel that
     * already exists only updates its name, so every new notifier can safely repeat this step.
     */
    public PinnedJourneyNotifier(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = getString(R.string.notification_pin_journey);
            final NotificationChannel channel =
                    new NotificationChannel("com.jaldarel.stockholmcommute.PIN_JOURNEY", name, NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(null);
            if (notificationManager == null) notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * subJourneyNumber is 0 for the overview page or 1 up to the sub-journey count for a single
     * sub-journey; any other value makes the list lookup throw.
     */
    public final void showNotification(Context context, final int notificationId, final Journey journey, final int subJourneyNumber, long timestamp) {
        if (context == null || journey == null) return;
        // On Android N and later the method returns without posting when the user has turned off
        // notifications for the app.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (notificationManager == null) notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            boolean enabled = notificationManager.areNotificationsEnabled();
            if (!enabled) return;
        }

        // Zero means no earlier time was passed, so the current time becomes the when-time and
        // also travels in the button intents.
        if (timestamp == 0)
            timestamp = System.currentTimeMillis();

        final Intent intent = new Intent(context, JourneyNotificationActivity.class);
        intent.putExtra("extra_notification_id", notificationId);
        intent.putExtra("extra_journey", journey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code notificationId keeps the content intents of different notifications apart,
        // and FLAG_UPDATE_CURRENT puts in the latest journey extra when the same id is redrawn.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final RemoteViews remoteViews;
        if (subJourneyNumber == 0) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_pin_journey);

            // Clears any children the inflated layout already holds in the grid before one item
            // per sub-journey is added below.
            remoteViews.removeAllViews(R.id.transport_grid);
            String originDisplayName = null;
            String destinationDisplayName = null;
            // Origin is taken from the first sub-journey only, while destination is overwritten on
            // each pass and so ends as the last one's. Walk legs keep the text after the first
            // comma, and other legs are cut at the first '('. For example, a walk origin "Gate,
            // Hub" becomes "Hub" after trim, and a bus origin "Hub (T)" becomes "Hub " with its
            // trailing space. Destinations are never trimmed.
            for (SubJourney subJourney : journey.subJourneys) {
                if (originDisplayName == null) {
                    originDisplayName = subJourney.originName;
                    if (subJourney.transportType == TRANSPORT_TYPE_WALK) {
                        int startIndex = originDisplayName.indexOf(',');
                        if (startIndex != -1) originDisplayName = originDisplayName.substring(startIndex + 1, originDisplayName.length());
                        originDisplayName = originDisplayName.trim();
                    }
                    else {
                        int endIndex = originDisplayName.indexOf('(');
                        if (endIndex != -1) originDisplayName = originDisplayName.substring(0, endIndex);
                    }
                }

                destinationDisplayName = subJourney.destinationName;
                if (subJourney.transportType == TRANSPORT_TYPE_WALK) {
                    int startIndex = destinationDisplayName.indexOf(',');
                    if (startIndex != -1) destinationDisplayName = destinationDisplayName.substring(startIndex + 1, destinationDisplayName.length());
                }
                else {
                    int endIndex = destinationDisplayName.indexOf('(');
                    if (endIndex != -1) destinationDisplayName = destinationDisplayName.substring(0, endIndex);
                }
            }
            remoteViews.setTextViewText(R.id.originDestinationTextView, originDisplayName + "  -  " + destinationDisplayName);

            // This holds the count, not an index, so the last sub-journey sits at count minus 1;
            // an empty list throws at get(0).
            int lastSubJourneyIndex = journey.subJourneys.size();
            // Departure time of the first sub-journey and arrival time of the last one
            SubJourney firstSub = journey.subJourneys.get(0);
            SubJourney lastSub = journey.subJourneys.get(lastSubJourneyIndex - 1);
            String firstLabel = firstSub.getDepartureTime();
            String lastLabel = lastSub.getArrivalTime();
            remoteViews.setTextViewText(R.id.departureArrivalTimeTextView, firstLabel + "  -  " + lastLabel);
            remoteViews.setTextViewText(R.id.durationTextView, CommonUtils.formatJourneyDuration(context, journey));
            // INVISIBLE, not GONE, keeps the icon's space reserved when the journey has no notes.
            remoteViews.setViewVisibility(R.id.deviationImageView, journey.hasSubJourneyNotes() ? View.VISIBLE : View.INVISIBLE);

            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            for (SubJourney subJourney : journey.subJourneys) {
                RemoteViews imageRemoteViews = new RemoteViews(context.getPackageName(), R.layout.grid_transport_item);
                int drawableId = DeviationPrefs.getTransportIconRes(subJourney.transportType);
                imageRemoteViews.setImageViewResource(R.id.transport_icon, drawableId);

                if (subJourney.transportType == TRANSPORT_TYPE_WALK) {
                    // Walk items hide the line number with INVISIBLE, so the hidden label still
                    // takes its space in the grid item.
                    imageRemoteViews.setViewVisibility(R.id.line_number, View.INVISIBLE);
                }
                else {
                    imageRemoteViews.setTextViewText(R.id.line_number, subJourney.lineNumber);
                    int lineNumbedrId = DeviationPrefs.getLineBackgroundRes(subJourney.lineNumber, subJourney.transportType);
                    imageRemoteViews.setInt(R.id.line_number, "setBackgroundResource", lineNumbedrId);
                    // The padding scales with scaledDensity and is truncated by the int cast; at
                    // 2.0 that is 14 px left and right and 2 px at the bottom.
                    int size = (int) (7.0f * displayMetrics.scaledDensity);
                    int bottom = (int) (1.0f * displayMetrics.scaledDensity);
                    imageRemoteViews.setViewPadding(R.id.line_number, size, 0, size, bottom);
                    imageRemoteViews.setViewVisibility(R.id.line_number, View.VISIBLE);
                }

                remoteViews.addView(R.id.transport_grid, imageRemoteViews);
            }

            // On page 0 only the next button is wired, sending page 0 with button code 2; previous
            // is disabled because no earlier page exists.
            final Intent nextIntent = new Intent(this, JourneyNotificationBroadcastReceiver.class);
            nextIntent.putExtra("extra_notification_id", notificationId);
            nextIntent.putExtra("extra_journey", journey);
            nextIntent.putExtra("extra_notification_page", subJourneyNumber);
            nextIntent.putExtra("extra_button", 2);
            nextIntent.putExtra("extra_timestamp", timestamp);
            // This uses the same request code as the content intent, but broadcast and activity
            // PendingIntents are kept apart by type, so neither overwrites the other.
            PendingIntent broadCastIntent = PendingIntent.getBroadcast(context, notificationId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.nextImageButton, broadCastIntent);
            remoteViews.setBoolean(R.id.previousImageButton, "setEnabled", false);
        }
        else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_pin_journey_details);

            // Pages count from 1, so page 3 reads index 2.
            int subJourneyIndex = subJourneyNumber - 1;
            SubJourney subJourney = journey.subJourneys.get(subJourneyIndex);

            remoteViews.setTextViewText(R.id.departureTimeTextView, subJourney.getDepartureTime());
            remoteViews.setTextViewText(R.id.arrivalTimeTextView, subJourney.getArrivalTime());

            remoteViews.setTextViewText(R.id.originTextView, subJourney.originName);
            remoteViews.setTextViewText(R.id.destinationTextView, subJourney.destinationName);

            CharSequence travelDescription = JourneyDetailsFragment.getDepartureText(context.getResources(), subJourney, true);
            remoteViews.setTextViewText(R.id.travelDescriptionTextView, travelDescription);

            // Starts as the bus icon, so a transport type that matches no case below keeps it.
            int imageId = R.drawable.ic_transport_bus_black_small;
            switch (subJourney.transportType) {
                case TRANSPORT_TYPE_WALK  : imageId = R.drawable.ic_transport_walk_black_small; break;
                case TRANSPORT_TYPE_BUS   : imageId = R.drawable.ic_transport_bus_black_small; break;
                case TRANSPORT_TYPE_TRAIN : imageId = R.drawable.ic_transport_train_black_small; break;
                case TRANSPORT_TYPE_TRAM  : imageId = R.drawable.ic_transport_tram_black_small; break;
                case TRANSPORT_TYPE_SHIP  : imageId = R.drawable.ic_transport_ferry_black_small; break;
                case TRANSPORT_TYPE_METRO : imageId = R.drawable.ic_transport_metro_black_small; break;
            }
            remoteViews.setImageViewResource(R.id.transportationTypeImageView, imageId);

            if (subJourney.transportType == TRANSPORT_TYPE_WALK) {
                remoteViews.setViewVisibility(R.id.lineNumberTextView, View.GONE);
            }
            else {
                remoteViews.setTextViewText(R.id.lineNumberTextView, subJourney.lineNumber);
                int drawableId = DeviationPrefs.getLineBackgroundRes(subJourney.lineNumber, subJourney.transportType);
                remoteViews.setInt(R.id.lineNumberTextView, "setBackgroundResource", drawableId);
                final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // 6 sp on both sides and no bottom padding; a scaledDensity of 3.0 gives 18 px.
                int padding = (int) (6.0f * displayMetrics.scaledDensity);
                remoteViews.setViewPadding(R.id.lineNumberTextView, padding, 0, padding, 0);
                remoteViews.setViewVisibility(R.id.lineNumberTextView, View.VISIBLE);
            }

            // The deviation icon follows this sub-journey's own messages, and a null or empty list
            // hides it.
            if (subJourney.messages == null || subJourney.messages.isEmpty()) remoteViews.setViewVisibility(R.id.deviationImageView, View.GONE);
            else remoteViews.setViewVisibility(R.id.deviationImageView, View.VISIBLE);

            // Shows the page over the sub-journey count; page 2 of 4 reads "2/4".
            remoteViews.setTextViewText(R.id.subJourneyNumberTextView, String.valueOf(subJourneyNumber) + '/' + journey.subJourneys.size());

            final Intent previousIntent = new Intent(this, JourneyNotificationBroadcastReceiver.class);
            previousIntent.putExtra("extra_notification_id", notificationId);
            previousIntent.putExtra("extra_journey", journey);
            previousIntent.putExtra("extra_notification_page", subJourneyNumber);
            previousIntent.putExtra("extra_button", 1);
            previousIntent.putExtra("extra_timestamp", timestamp);
            // Request code notificationId + 1 keeps this PendingIntent apart from the next
            // button's, which uses notificationId. With equal codes the two intents would match,
            // FLAG_UPDATE_CURRENT would give both the last extras written, and both buttons would
            // send the same button code.
            PendingIntent broadCastIntent = PendingIntent.getBroadcast(context, notificationId + 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.previousImageButton, broadCastIntent);

            // Next stays active only before the last page. With 3 sub-journeys, pages 1 and 2 get
            // a next action, and page 3 disables the button and shows the light grey icon.
            if (subJourneyNumber < journey.subJourneys.size()) {
                final Intent nextIntent = new Intent(this, JourneyNotificationBroadcastReceiver.class);
                nextIntent.putExtra("extra_notification_id", notificationId);
                nextIntent.putExtra("extra_journey", journey);
                nextIntent.putExtra("extra_notification_page", subJourneyNumber);
                nextIntent.putExtra("extra_button", 2);
                nextIntent.putExtra("extra_timestamp", timestamp);
                PendingIntent nextBroadCastIntent = PendingIntent.getBroadcast(context, notificationId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.nextImageButton, nextBroadCastIntent);
                remoteViews.setBoolean(R.id.nextImageButton, "setEnabled", true);
                remoteViews.setImageViewResource(R.id.nextImageButton, R.drawable.ic_navigate_next_grey600_24dp);
            }
            else {
                remoteViews.setBoolean(R.id.nextImageButton, "setEnabled", false);
                remoteViews.setImageViewResource(R.id.nextImageButton, R.drawable.ic_navigate_next_lightgrey_24dp);
            }
        }

        // Uses the same channel id as the constructor; versions before O ignore the channel id.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.jaldarel.stockholmcommute.PIN_JOURNEY");
        builder.setSmallIcon(R.drawable.ic_directions_bus_white_24dp);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // Reusing the passed timestamp keeps the shown time steady while pages change.
        builder.setWhen(timestamp);
        // A redraw under the same id for a page change then updates without alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setCustomContentView(remoteViews);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same id replaces the current notification, which is how a page change
        // takes effect.
        if (notificationManager != null) notificationManager.notify(notificationId, builder.build());
    }

}
