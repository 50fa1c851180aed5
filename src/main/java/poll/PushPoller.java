package poll;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.bridge.PushAlert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Future;

import notifications.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringUtils;

import util.AppUtils;

import work.WorkManagerHandle;

/**
 * Asks the portal for the alerts of the stored phone and shows each once. The portal's address
 * is the setting zookalendar_push/portal_url.
 */
public final class PushPoller {
    public static final String DEFAULT_PORTAL = "https://portal.example";

    /** Polls on the work thread, never on the caller's. */
    public static Future<?> pollNow(Context context) {
        Context app = context.getApplicationContext();
        return WorkManagerHandle.getInstance(app).taskExecutor.submit(() -> poll(app));
    }

    private static void poll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("zookalendar_push", Context.MODE_PRIVATE);
        String phone = StringUtils.trim(prefs.getString("phone", "")).toString();
        if (!AppUtils.isPushEnabled(context) || StringUtils.isBlank(phone)) {
            return;
        }
        String url = prefs.getString("portal_url", DEFAULT_PORTAL) + "/api/push/poll?phone=" + Uri.encode(phone)
                + "&device_id=" + Uri.encode(prefs.getString("device_id", ""));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder answer = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    answer.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
            // The answer is a JSON array of {title, body, url}; an alert repeated in it shows once.
            JSONArray items = new JSONArray(answer.toString());
            Set<PushAlert> alerts = new LinkedHashSet<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                alerts.add(new PushAlert(item.optString("title"), item.optString("body"), item.optString("url")));
            }
            for (PushAlert alert : alerts) {
                NotificationHelper.show(context, alert.title, alert.body, alert.url, alert.hashCode() & Integer.MAX_VALUE, "", "");
            }
        } catch (IOException | JSONException e) {
            // An unreachable portal or a malformed answer shows nothing; the next check tries again.
        }
    }
}
