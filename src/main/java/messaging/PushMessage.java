package messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A delivered message: its extras, read as notification keys (see NotificationParams) and data
 * entries (every other text extra).
 */
public final class PushMessage {
    public final Bundle extras;
    public PushNotification notification;

    public PushMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public final Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.startsWith(NotificationParams.PREFIX) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
