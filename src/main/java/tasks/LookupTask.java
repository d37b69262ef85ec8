/*
 * Runs one lookup off the main thread. It opens the given URL, turns any answer outside 2xx into a
 * failure, reads the body as UTF-8 JSON and stores four fields in MemoryCleaner.cache for the
 * result screen. Everything the user sees is driven by the handler's message codes; the task
 * itself returns nothing.
 */
package tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.cyvirel.taiwanvehiclecheck.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ui.MemoryCleaner;

/**
 * Asks the lookup service for one vehicle and reports to the form's handler: 152043541 shows the
 * progress dialog, 152043542 dismisses it, 155189248 opens the result screen and 152043537 shows
 * a failure's message.
 */
public class LookupTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final Handler handler;
    private final String url;

    public LookupTask(Activity activity, Handler handler, String url) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        handler.sendEmptyMessage(152043541);
        String[] result;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException carrying the code and reason,
            // so the catch below reports it like any other failure.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // A body that lacks one of the four keys makes getString throw a JSONException, which
            // takes the failure path. The {} that the bare address returns is such a body.
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            // The order that Main_Chart reads: model, header, status and query time.
            result = new String[] {
                    answer.getString("model"),
                    answer.getString("header"),
                    answer.getString("status"),
                    answer.getString("queryTime")};
        } catch (Exception e) {
            // On failure the dismiss message goes out before the error message, so a recorder sees
            // 152043541, 152043542, 152043537 in that order, and the cache is left as it was.
            handler.sendEmptyMessage(152043542);
            handler.obtainMessage(152043537,
                    activity.getString(R.string.runtime_network_error) + "\n"
                            + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage())
                    .sendToTarget();
            return null;
        }
        // The cache is filled before the open-screen message is sent, so the result screen finds
        // it set when it starts.
        MemoryCleaner.cache = result;
        handler.sendEmptyMessage(152043542);
        handler.sendEmptyMessage(155189248);
        return null;
    }
}
