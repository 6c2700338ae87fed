/*
 * An IntentService that handles each intent on its worker thread. It fetches the query URL with
 * HttpURLConnection, parses the body as JSON with Gson, and reports start and outcome to the
 * caller's ResultReceiver. Every step after the start signal sits in one try block, so any
 * exception from the network, from parsing or from a missing field ends in the failure code.
 */
package sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.translate.TranslateResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the translation queries of TranslateEndpoint one at a time, off the main thread. The extra
 * "query" holds the request URL and "receiver" gets code 1 when the query starts, then code 2 with
 * the TranslateResult under "result", or code 3 with "message" and "statusCode" when it fails.
 * The texts were sent as one string joined by "#%" and come back split the same way.
 */
public class SyncService extends IntentService
{
    public SyncService()
    {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        Query query = intent.getParcelableExtra("query");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // Without a query or a receiver nothing can be reported, so the intent is dropped without
        // sending any result code.
        if (query == null || receiver == null)
        {
            return;
        }
        receiver.send(1, Bundle.EMPTY);
        Bundle bundle = new Bundle();
        int statusCode = 0;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(query.queryText).openConnection();
            // The HTTP status is stored before the body is read so that a later failure still
            // reports it. For a 4xx or 5xx response getInputStream throws, and the catch block
            // sends this code.
            statusCode = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream())
            {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1)
                {
                    body.write(buffer, 0, count);
                }
            }
            finally
            {
                connection.disconnect();
            }
            JsonObject response = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            if (response.has("responseStatus"))
            {
                // A responseStatus field in the JSON replaces the HTTP status, but statusCode is
                // sent only on the failure path.
                statusCode = response.get("responseStatus").getAsInt();
            }
            String text = response.getAsJsonObject("responseData").get("translatedText").getAsString();
            TranslateResult result = new TranslateResult();
            // split drops trailing empty parts, so "Hej #% Tack #%" gives Hej and Tack after
            // trimming.
            for (String part : text.split("#%"))
            {
                result.translations.add(part.trim());
            }
            bundle.putParcelable("result", result);
            receiver.send(2, bundle);
        }
        catch (Exception e)
        {
            bundle.putString("message", e.getMessage());
            bundle.putInt("statusCode", statusCode);
            receiver.send(3, bundle);
        }
    }
}
