/*
 * Marks an extras Bundle as a notification when it holds the title key or the body key.
 */
package messaging;

import android.os.Bundle;

/** The notification keys of a message's extras: notification.title and notification.body. */
public final class NotificationParams {
    /**
     * PushMessage.getData leaves out every key starting with this prefix.
     */
    public static final String PREFIX = "notification.";
    public static final String TITLE = PREFIX + "title";
    public static final String BODY = PREFIX + "body";

    public final Bundle extras;

    public NotificationParams(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Other keys under the prefix alone do not count.
     */
    public static boolean isNotification(Bundle extras) {
        return extras.containsKey(TITLE) || extras.containsKey(BODY);
    }
}
