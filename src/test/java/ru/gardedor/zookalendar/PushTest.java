/*
 * Robolectric tests of push: enabling and disabling it through the page bridge, a denied
 * permission, local push, rescheduling from the bridge, the receivers and application start, and
 * polling a local portal server for alerts. Before each test the portal_url preference is pointed
 * at a fresh server, which is stopped afterwards. Work runs on WorkManagerHandle's single thread,
 * so flushWork waits for earlier tasks by queueing an empty one and blocking on it.
 */
package ru.gardedor.zookalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import poll.PushPoller;
import portal.PortalStandIn;
import work.WorkManagerHandle;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences push = app.getSharedPreferences("zookalendar_push", 0);
    private PortalStandIn portal;

    @Before
    public void pointThePortalAtTheStandIn() throws Exception {
        // Each test gets its own server, whose address replaces portal_url in the push preferences
        // that the poller reads.
        portal = new PortalStandIn(0);
        push.edit().putString("portal_url", portal.address()).commit();
    }

    @After
    public void stopThePortal() {
        portal.server.stop(0);
    }

    private void flushWork() throws Exception {
        // The executor has one thread, so once this empty task has run, every undelayed task
        // submitted before it has run as well.
        WorkManagerHandle.getInstance(app).taskExecutor.submit(() -> { }).get();
    }

    private AlarmManager alarms() {
        return app.getSystemService(AlarmManager.class);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void enablePushThenDisablePush() throws Exception {
        // The notification permission is granted up front, so enablePush need not ask for it.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.zooBridge.enablePush(" +7 900 ");
        shadowOf(Looper.getMainLooper()).idle();

        // The phone is saved trimmed and the page gets a ready token call. Both unique works
        // exist, with the periodic one still pending, and the alarm carries pushAlarm's request
        // code and fires later than now.
        assertEquals("+7 900", push.getString("phone", ""));
        assertTrue(activity.zooBridge.isPushEnabled());
        assertEquals(push.getString("device_id", ""), activity.zooBridge.getDeviceId());
        assertEquals("window.__zkNativePushToken && window.__zkNativePushToken(\"ready\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
        WorkManagerHandle work = WorkManagerHandle.getInstance(app);
        assertTrue(work.works.containsKey("zookalendar_push_check"));
        assertFalse(work.works.get("zookalendar_push_check_periodic").isDone());
        assertEquals(71042, shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getRequestCode());
        assertTrue(shadowOf(alarms()).peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());

        // Disabling clears the phone, removes both works and cancels the alarm; flushWork lets any
        // queued cancel run before the checks.
        activity.zooBridge.disablePush();
        flushWork();
        assertFalse(activity.zooBridge.isPushEnabled());
        assertFalse(push.contains("phone"));
        assertFalse(work.works.containsKey("zookalendar_push_check"));
        assertFalse(work.works.containsKey("zookalendar_push_check_periodic"));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void deniedNotificationsGiveNoTokenAndANullCallback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.zooBridge.enablePush("+7 900");
        String[] token = {"unset"};
        activity.pendingPushCallback = value -> token[0] = value;
        // The one permission asked for is POST_NOTIFICATIONS. Denying it hands a null token to the
        // pending callback, evaluates no script and leaves push off.
        assertEquals("android.permission.POST_NOTIFICATIONS", PermissionAnswer.answer(activity, PackageManager.PERMISSION_DENIED)[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(token[0]);
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertFalse(push.getBoolean("enabled", false));
    }

    @Test
    public void localPushSavesANonBlankPhoneAndKeepsTheDeviceId() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String deviceId = activity.zooBridge.getDeviceId();
        // A blank phone is not saved; a padded one is saved trimmed, and the device id stays the
        // same throughout.
        activity.zooBridge.activateLocalPush("  ");
        assertFalse(push.contains("phone"));
        activity.zooBridge.activateLocalPush(" 42 ");
        assertEquals("42", push.getString("phone", ""));
        assertEquals(deviceId, push.getString("device_id", ""));
        assertEquals(deviceId, activity.zooBridge.getDeviceId());
    }

    @Test
    public void checksAreRescheduledOnlyWhilePushIsEnabled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With push disabled, none of the bridge, the alarm receiver or the boot receiver sets an
        // alarm.
        activity.zooBridge.pollPushNow();
        new PushAlarmReceiver().onReceive(app, new Intent());
        new BootReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());

        push.edit().putBoolean("enabled", true).commit();
        // Even with push enabled, LOCKED_BOOT_COMPLETED sets nothing, while each start in the loop
        // sets exactly one alarm; the alarms are cleared before each start to keep the starts
        // apart.
        new BootReceiver().onReceive(app, new Intent("android.intent.action.LOCKED_BOOT_COMPLETED"));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        for (Runnable start : new Runnable[]{
                activity.zooBridge::pollPushNow,
                () -> new PushAlarmReceiver().onReceive(app, new Intent()),
                () -> new BootReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED")),
                app::onCreate}) {
            shadowOf(alarms()).getScheduledAlarms().clear();
            start.run();
            assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        }
    }

    @Test
    public void pollShowsEachQueuedAlertOnceAndATapOpensIt() throws Exception {
        push.edit().putBoolean("enabled", true).putString("phone", "+7 900").putString("device_id", "d1").commit();
        portal.queue("+7 900", "{\"title\":\"Корм\",\"body\":\"Пора\",\"url\":\"https://portal.example/cabinet/feed\"}");
        portal.queue("+7 900", "{\"title\":\"Корм\",\"body\":\"Пора\",\"url\":\"https://portal.example/cabinet/feed\"}");
        portal.queue("+7 900", "{\"title\":\"Прививка\",\"body\":\"Завтра\",\"url\":\"https://portal.example/cabinet/vac\"}");
        // pollNow returns a future, and get blocks until the poll has finished.
        PushPoller.pollNow(app).get();

        List<Notification> shown = notifications();
        // Two identical queued alerts give a single notification and the different one a second.
        assertEquals(2, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Intent other = shadowOf(shown.get(1).contentIntent).getSavedIntent();
        assertEquals(Set.of("https://portal.example/cabinet/vac", "https://portal.example/cabinet/feed"),
                Set.of(tap.getStringExtra("open_url"), other.getStringExtra("open_url")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The tap intent opens its URL with the saved phone appended, the plus and the space
        // encoded.
        assertEquals(tap.getStringExtra("open_url") + "?phone=%2B7%20900", shadowOf(activity.webView).getLastLoadedUrl());

        // A second poll shows nothing new, so alerts already shown are not shown again.
        PushPoller.pollNow(app).get();
        assertEquals(2, notifications().size());
    }

    @Test
    public void unreachableOrMalformedPortalShowsNothing() throws Exception {
        push.edit().putBoolean("enabled", true).putString("phone", "5").commit();
        // A truncated JSON body, and then an unreachable portal URL, each end the poll with no
        // notification and no exception from get.
        portal.queue("5", "{\"title\":");
        PushPoller.pollNow(app).get();
        push.edit().putString("portal_url", "http://127.0.0.1:1").commit();
        PushPoller.pollNow(app).get();
        assertEquals(0, notifications().size());
    }
}
