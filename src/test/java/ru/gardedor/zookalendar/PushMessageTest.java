/*
 * Robolectric tests of how the messaging service turns an incoming message's extras into a
 * notification. deliver starts the service with the extras and returns the single notification it
 * posted. The test then checks which keys win for title and text, the open_url carried by the tap
 * and action intents, and the fallbacks when extras are missing.
 */
package ru.gardedor.zookalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** Delivers the extras as the messaging host does and returns the one notification posted. */
    private static Notification deliver(String... extras) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Extras come as key, value pairs read two at a time, so callers must pass an even count.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Cancelling everything first makes the count of one cover only this delivery.
        manager.cancelAll();
        Robolectric.buildService(ZooFcmService.class, message).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void messageTitleAndBodyComeFromNotificationThenDataThenDefaults() {
        // The notification.* keys win over the plain data keys; the yes and no URLs become two
        // actions, and the second opens the no URL.
        Notification full = deliver("notification.title", "Прививка", "notification.body", "Завтра", "title", "t", "body", "b",
                "url", "https://portal.example/cabinet/vac", "yes_url", "https://portal.example/yes", "no_url", "https://portal.example/no");
        assertEquals("Прививка", text(full, Notification.EXTRA_TITLE));
        assertEquals("Завтра", text(full, Notification.EXTRA_TEXT));
        assertEquals("https://portal.example/cabinet/vac", shadowOf(full.contentIntent).getSavedIntent().getStringExtra("open_url"));
        assertEquals(2, full.actions.length);
        assertEquals("https://portal.example/no", shadowOf(full.actions[1].actionIntent).getSavedIntent().getStringExtra("open_url"));

        // With no notification title the data title is used, while notification.body still wins
        // over body.
        Notification data = deliver("notification.body", "Завтра", "title", "Корм", "body", "b");
        assertEquals("Корм", text(data, Notification.EXTRA_TITLE));
        assertEquals("Завтра", text(data, Notification.EXTRA_TEXT));

        // With no extras at all, the title takes a default, the text is empty, a tap opens the
        // cabinet root and there are no actions.
        Notification bare = deliver();
        assertEquals("ZooKalendar", text(bare, Notification.EXTRA_TITLE));
        assertEquals("", text(bare, Notification.EXTRA_TEXT));
        assertEquals("https://portal.example/cabinet/", shadowOf(bare.contentIntent).getSavedIntent().getStringExtra("open_url"));
        assertNull(bare.actions);
    }
}
