/*
 * Handles incoming push messages about a line. When the message has no data map yet, it builds a
 * string map from the raw bundle, then reads line_number and compares it with the lines saved in
 * the default shared preferences. A followed line schedules DownloadDeviationsJob through
 * FirebaseJobDispatcher, and a line that is not followed unsubscribes from that line's push topic.
 */
package com.jaldarel.stockholmcommute.gcm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;

import push.PushNotificationHandler;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import com.firebase.jobdispatcher.ValidationEnforcer;

/**
 * Receives push messages for a line. If the line is among the lines in the
 * user's preferences, a job that downloads the deviations is scheduled.
 */
public class FcmListenerService extends FirebaseMessagingService
{
    /**
     * Invoked when a message is received in the service.
     *
     * @param message The RemoteMessage being received
     */
    @Override
    public final void onMessageReceived(RemoteMessage message)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Build the data map from the message bundle, skipping reserved keys
        if(message.data == null)
        {
            // Only String values are kept, and keys reserved by the messaging transport are
            // dropped: google.* and gcm.* prefixes, from, message_type and collapse_key.
            ArrayMap<String, String> data = new ArrayMap<>();
            Bundle bundle = message.bundle;
            for(String key : bundle.keySet())
            {
                Object value = bundle.get(key);
                if(value instanceof String)
                {
                    String text = (String)value;
                    if(!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key"))
                    {
                        data.put(key, text);
                    }
                }
            }
            message.data = data;
        }

        // Messages without a line_number are ignored.
        String lineNumber = (String)message.data.getOrDefault("line_number", null);
        if(lineNumber == null)
        {
            return;
        }

        // The saved lines are read as one preference value and split into a collection before the
        // membership test.
        if(DeviationPrefs.splitLines(DeviationPrefs.readLines(prefs)).contains(lineNumber))
        {
            FirebaseJobDispatcher workManager = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            ValidationEnforcer validator = workManager.getValidator();
            Job.Builder job = new Job.Builder(validator);
            job.setService(DownloadDeviationsJob.class);
            job.setTag("DownloadDeviationsJob");
            // The job may start anywhere from immediately to 30 seconds later. Because the current
            // job under the same tag is replaced, a burst of pushes leaves a single pending
            // download.
            job.setTrigger(Trigger.executionWindow(0, 30));
            job.setReplaceCurrent(true);

            // A non-null error list from validation stops scheduling with a ValidationException.
            List errors = validator.validate(job);
            if (errors != null) {
            throw new ValidationEnforcer.ValidationException("JobParameters is invalid", errors);
            }

            workManager.mustSchedule(job.build());
        }
        else
        {
            if(PushNotificationHandler.instance == null)
            {
                PushNotificationHandler.instance = new PushNotificationHandler();
            }
            // Stops pushes for a line that is not in the saved list.
            PushNotificationHandler.unsubscribe(PushNotificationHandler.topicFor(lineNumber));
        }
    }

}
