/*
 * Registers the journey notification receiver on the application with the given filter. Flag 4 is
 * Context.RECEIVER_NOT_EXPORTED, so other apps cannot send broadcasts to it.
 */
package app.ui2;

import android.content.IntentFilter;

import com.jaldarel.stockholmcommute.CommuteApplication;
import com.jaldarel.stockholmcommute.JourneyNotificationBroadcastReceiver;

public abstract class ReceiverRegistrar {

    public static void registerJourneyReceiver(
            CommuteApplication app,
            JourneyNotificationBroadcastReceiver receiver,
            IntentFilter filter
    ) {
        app.registerReceiver(receiver, filter, 4);
    }
}
