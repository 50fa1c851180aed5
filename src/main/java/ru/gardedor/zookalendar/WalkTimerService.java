/*
 * Runs as a foreground service driven by two intent actions. Start saves the pet, start time,
 * event type and a running flag in WalkTimerHelper's preferences, posts the ongoing notification,
 * and for type walk begins GPS updates. Stop clears the running flag, ends updates, removes the
 * notification and stops the service. Each location fix is appended to a JSON array kept in
 * preferences, and the tracking flag keeps registration and removal paired.
 */
package ru.gardedor.zookalendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import app.bridge.WalkTimerHelper;

import corecompat.ContextChecks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The walk timer: an ongoing notification that counts from the start time while the timer runs,
 * and for a walk with location permission the track of fixes in zk_walk_gps/points.
 */
public final class WalkTimerService extends Service implements LocationListener {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public static final String ACTION_START = "ru.gardedor.zookalendar.WALK_TIMER_START";
        public static final String ACTION_STOP = "ru.gardedor.zookalendar.WALK_TIMER_STOP";
        public static final String CHANNEL = "zookalendar_walk";
        public static final int NOTIFICATION_ID = 4107;
    }

    /**
     * True only between a successful requestLocationUpdates and removeUpdates, so updates are
     * never registered twice or removed when not registered.
     */
    public boolean tracking;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches neither branch and just returns.
        String action = intent != null ? intent.getAction() : null;
        SharedPreferences prefs = WalkTimerHelper.getPrefs(this);
        if (Companion.ACTION_START.equals(action)) {
            String pet = intent.getStringExtra("pet_name");
            // The value is in seconds; when it is missing, now is used, e.g. 12345678 ms becomes
            // 12345.
            long started = intent.getLongExtra("started_at_sec", System.currentTimeMillis() / 1000L);
            String type = intent.getStringExtra("event_type");
            // A second start while running overwrites these values and reposts the notification.
            prefs.edit().putBoolean("running", true).putString("pet", pet).putLong("started", started).putString("type", type).apply();
            // A service started with startForegroundService must reach this call soon after it
            // starts.
            startForeground(Companion.NOTIFICATION_ID, buildNotification(pet, started, type));
            if ("walk".equals(type)) {
                // A repeated start while already tracking registers no second listener:
                // startTracking returns early.
                startTracking();
            }
            return START_NOT_STICKY;
        }
        if (Companion.ACTION_STOP.equals(action)) {
            prefs.edit().putBoolean("running", false).apply();
            stopTracking();
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        // Unknown actions leave the service as it is.
        return START_NOT_STICKY;
    }

    private Notification buildNotification(String pet, long startedSec, String type) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel; recreating it on each build only updates its name.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(Companion.CHANNEL, getString(R.string.walk_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, Companion.CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Request code 0 and no extras: tapping only brings MainActivity forward, reusing it if it
        // is on top.
        Intent open = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chronometer counts up from the walk's own start, not from this notification.
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString("walk".equals(type) ? R.string.walk_timer_walk : R.string.walk_timer_other, pet))
                .setOngoing(true)
                .setUsesChronometer(true)
                .setShowWhen(true)
                .setWhen(startedSec * 1000L)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    private void startTracking() {
        // Either fine or coarse permission is enough to continue; with neither, the timer runs
        // without a track.
        boolean located = ContextChecks.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ContextChecks.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (!located || tracking) {
            return;
        }
        // Fixes arrive on the main looper at most every 5000 ms and only after 5 m of movement,
        // and go to onLocationChanged.
        getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 5f, this, getMainLooper());
        tracking = true;
    }

    private void stopTracking() {
        if (tracking) {
            // Removes this listener's registration; skipped when nothing was registered.
            getSystemService(LocationManager.class).removeUpdates(this);
            tracking = false;
        }
    }

    /** Appends the fix to the track as {lat, lng, t} with t in seconds. */
    @Override
    public final void onLocationChanged(Location location) {
        // Nothing in this service clears points, so each fix appends to whatever track is stored.
        SharedPreferences gps = getSharedPreferences("zk_walk_gps", MODE_PRIVATE);
        try {
            // Each fix parses and rewrites the whole stored array, so the work grows with the
            // track's length.
            JSONArray points = new JSONArray(gps.getString("points", "[]"));
            points.put(new JSONObject()
                    .put("lat", location.getLatitude())
                    .put("lng", location.getLongitude())
                    .put("t", location.getTime() / 1000L));
            // apply writes asynchronously; a later fix reads the updated value from the in-memory
            // preferences.
            gps.edit().putString("points", points.toString()).apply();
        } catch (JSONException e) {
            // A stored track that is not a JSON array is left as it is.
        }
    }

    @Override
    public final void onDestroy() {
        // After a stop intent tracking is already false, so this call does nothing then.
        stopTracking();
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service works through start intents only.
        return null;
    }
}
