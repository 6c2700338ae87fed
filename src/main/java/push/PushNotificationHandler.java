/*
 * Maps line numbers to Firebase Cloud Messaging topic names and subscribes or unsubscribes the app
 * to those topics, one call per topic. Everything is static. topicFor is the only place that
 * builds a name, so subscribe and unsubscribe agree on names as long as both lists come from
 * parseTopics.
 */
package push;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Push notifications for deviations come per line through a Firebase Cloud Messaging topic; this
 * subscribes and unsubscribes those topics.
 */
public final class PushNotificationHandler {
    public static PushNotificationHandler instance;

    public PushNotificationHandler() {
    }

    /**
     * The line text is prefixed as it is: "22" gives line_22.
     */
    public static String topicFor(String lineNumber) {
        return "line_" + lineNumber;
    }

    /**
     * The topics of a comma separated line list: "1, 22" gives line_1 and line_22.
     */
    public static List<String> parseTopics(String lines) {
        List<String> topics = new ArrayList<>();
        // Splitting the list is left to DeviationPrefs.splitLines, and each piece it yields
        // becomes one topic, kept in order.
        for (String line : DeviationPrefs.splitLines(lines)) {
            topics.add(topicFor(line));
        }
        return topics;
    }

    public static void subscribe(Context context, String lines) {
        subscribe(parseTopics(lines));
    }

    public static void subscribe(List<String> topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    public static void unsubscribe(List<String> topics) {
        for (String topic : topics) {
            unsubscribe(topic);
        }
    }

    public static void unsubscribe(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
}
