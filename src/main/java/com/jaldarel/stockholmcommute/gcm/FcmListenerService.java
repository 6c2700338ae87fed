package com.jaldarel.stockholmcommute.gcm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.datastore.preferences.protobuf.q1_2;
import androidx.emoji2.text.t_2;

import collection.KeyValueMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import jobs.ExecutionWindow;
import jobs.JobBuilder;
import jobs.JobValidator;
import jobs.ScheduledJob;

import subscriptions.LineSubscriptions;

import v4.DeviationPrefs;

import validation.ValidationHelper;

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
        if(message.t == null)
        {
            // Built once and cached in message.t, so later reads reuse it.
            KeyValueMap data = new KeyValueMap();
            Bundle bundle = message.s;
            for(String key : bundle.keySet())
            {
                Object value = bundle.get(key);
                if(value instanceof String)
                {
                    String text = (String)value;
                    // Reserved keys and non-string values are left out of the map.
                    if(!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key"))
                    {
                        data.put(key, text);
                    }
                }
            }
            message.t = data;
        }

        // Messages without a line number are ignored.
        String lineNumber = (String)message.t.getOrDefault("line_number", null);
        if(lineNumber == null)
        {
            return;
        }

        // A preferred line schedules a download job. Any other line is unsubscribed from its
        // topic, which stops messages for a line the user no longer follows.
        if(DeviationPrefs.splitLines(DeviationPrefs.getLinePreference(prefs)).contains(lineNumber))
        {
            t_2 workManager = new t_2(this);
            ValidationHelper validator = new ValidationHelper(15, (JobValidator)workManager.t);
            JobBuilder job = new JobBuilder(validator);
            job.serviceName = DownloadDeviationsJob.class.getName();
            job.tag = "DownloadDeviationsJob";
            // replaceCurrent lets a new message for a preferred line supersede the pending job
            // with this tag.
            job.trigger = new ExecutionWindow(0, 30);
            job.replaceCurrent = true;

            // Validation errors are thrown as q1_2, and nothing is scheduled.
            List errors = validator.validate(job);
            if (errors != null) {
            throw new q1_2(errors);
            }

            workManager.f(new ScheduledJob(job));
        }
        else
        {
            // The singleton is created on first use, before unsubscribing.
            if(LineSubscriptions.instance == null)
            {
                LineSubscriptions.instance = new LineSubscriptions();
            }
            LineSubscriptions.unsubscribe(LineSubscriptions.topicFor(lineNumber));
        }
    }

}
