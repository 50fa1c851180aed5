/*
 * Tests the walk timer. The bridge's startWalkTimer and stopWalkTimer send WalkTimerService START
 * and STOP intents. The service stores running, pet, start second and type in the zk_walk_timer
 * preferences and shows an ongoing chronometer notification. Location fixes become the track that
 * getWalkGpsPoints reads back, but only while fine location is held. The page's geolocation prompt
 * waits for the location permission answer, which also restarts a walk stored as running. Services
 * only receive intents that run() delivers by hand.
 */
package ru.gardedor.zookalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.GeolocationPermissions;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WalkTimerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read-only view of the service's stored state; started is in Unix seconds.
     */
    private final SharedPreferences timer = app.getSharedPreferences("zk_walk_timer", 0);

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a new service instance each call and delivers intent once, with start id 1.
     */
    private ServiceController<WalkTimerService> run(Intent intent) {
        return Robolectric.buildService(WalkTimerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startWalkTimerRunsAForegroundTimerFromTheStartTime() {
        MainActivity activity = start();
        // The start time is a padded string of Unix seconds and the type is blank; below, the
        // stored start shows the seconds parsed after trimming, and the intent shows the blank
        // type becoming walk.
        activity.zooBridge.startWalkTimer("Барсик", " 1700000000 ", " ");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("ru.gardedor.zookalendar.WALK_TIMER_START", started.getAction());
        assertEquals("walk", started.getStringExtra("event_type"));

        ServiceController<WalkTimerService> service = run(started);
        assertTrue(timer.getBoolean("running", false));
        assertEquals("Барсик", timer.getString("pet", ""));
        assertEquals(1700000000L, timer.getLong("started", 0));
        assertEquals("walk", timer.getString("type", ""));
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's when is the start in milliseconds, 1700000000 × 1000, so the
        // chronometer counts from the walk's start rather than from now.
        assertEquals(1700000000000L, shown.when);
        assertTrue(shown.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        long before = System.currentTimeMillis() / 1000L;
        // A start time that is not a number falls back to the current time in seconds, and a given
        // type such as feeding passes through unchanged.
        activity.zooBridge.startWalkTimer("Рекс", "soon", "feeding");
        Intent later = shadowOf(app).getNextStartedService();
        assertTrue(later.getLongExtra("started_at_sec", 0) >= before);
        assertEquals("feeding", later.getStringExtra("event_type"));
    }

    @Test
    public void walkFixesFormTheTrackOnlyWithLocationPermission() throws Exception {
        MainActivity activity = start();
        Intent walk = new Intent("ru.gardedor.zookalendar.WALK_TIMER_START").putExtra("pet_name", "Барсик").putExtra("event_type", "walk");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        fix.setTime(1700000000000L);
        LocationManager locations = app.getSystemService(LocationManager.class);

        run(walk);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Without ACCESS_FINE_LOCATION the fix is not kept and the track stays an empty JSON
        // array.
        assertEquals("[]", activity.zooBridge.getWalkGpsPoints());

        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // After the grant, the intent is run again on a new service, and that run records the fix.
        run(walk);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray points = new JSONArray(activity.zooBridge.getWalkGpsPoints());
        assertEquals(1, points.length());
        assertEquals(55.75, points.getJSONObject(0).getDouble("lat"), 1e-9);
        // Each point stores lat and t, with t the fix time in seconds: 1700000000000 ms becomes
        // 1700000000.
        assertEquals(1700000000L, points.getJSONObject(0).getLong("t"));

        activity.zooBridge.clearWalkGpsPoints();
        assertEquals("[]", activity.zooBridge.getWalkGpsPoints());
    }

    @Test
    public void stopWalkTimerStopsTheServiceAndTheTimer() {
        MainActivity activity = start();
        ServiceController<WalkTimerService> service = run(new Intent("ru.gardedor.zookalendar.WALK_TIMER_START").putExtra("event_type", "walk"));
        activity.zooBridge.stopWalkTimer();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("ru.gardedor.zookalendar.WALK_TIMER_STOP", stop.getAction());
        // stopWalkTimer both sends a STOP intent and stops the service directly, and the shadow
        // application records each.
        assertEquals(WalkTimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Delivering STOP to the running service clears running, stops the service itself and
        // takes it out of the foreground.
        service.withIntent(stop).startCommand(0, 2);
        assertFalse(timer.getBoolean("running", true));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void locationAnswerResolvesTheParkedPromptAndRestartsARunningWalk() {
        MainActivity activity = start();
        // Stored state of a walk already running since second 1700, so the permission answer below
        // should restart its service with that start time.
        timer.edit().putBoolean("running", true).putString("type", "walk").putString("pet", "Барсик").putLong("started", 1700L).commit();
        Object[] answer = new Object[2];
        GeolocationPermissions.Callback prompt = (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
        };
        shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://portal.example", prompt);
        // The page's prompt is not answered while location is missing; it waits for the permission
        // result.
        assertNull(answer[0]);
        // The request asks for fine and coarse location and activity recognition. With only coarse
        // granted (results -1, 0, -1), the waiting prompt is still allowed, and the running walk
        // restarts with started_at_sec 1700.
        assertEquals(List.of("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACTIVITY_RECOGNITION"), Arrays.asList(PermissionAnswer.answer(activity, -1, 0, -1)));
        assertEquals("https://portal.example", answer[0]);
        assertEquals(true, answer[1]);
        assertEquals(1700L, shadowOf(app).getNextStartedService().getLongExtra("started_at_sec", 0));
    }

    @Test
    public void heldLocationAllowsAtOnceAndAsksNothing() {
        // Coarse location and activity recognition are held, and fine location is not.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACTIVITY_RECOGNITION");
        MainActivity activity = start();
        activity.zooBridge.requestWalkGpsPermission();
        // No activity was started for a result, so no permission dialog was requested.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        boolean[] allowed = {false};
        shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://portal.example", (origin, allow, retain) -> allowed[0] = allow);
        // With coarse location held, the page's geolocation prompt is allowed at once.
        assertTrue(allowed[0]);
    }
}
