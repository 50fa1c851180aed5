/*
 * Builds the start intent for the walk-timer service and reads that service's preferences file,
 * the same zk_walk_timer file the permission handler checks for a running timer.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import corecompat.ServiceStarter;

import ru.gardedor.zookalendar.WalkTimerService;

import runtime.NullChecks;

/** Старт сервиса walk-таймера; на API 26+ сервис стартуем как foreground. */
public final class WalkTimerHelper {
    public static SharedPreferences getPrefs(WalkTimerService walkTimerService) {
        return walkTimerService.getSharedPreferences("zk_walk_timer", Context.MODE_PRIVATE);
    }

    public static void startWalkTimer(Context context, String petName, long startedAt, String eventType) {
        NullChecks.checkParameterIsNotNull(context, "context");
        NullChecks.checkParameterIsNotNull(petName, "petName");
        Intent intent = new Intent(context, WalkTimerService.class);
        // The extras carry the pet name, the start time under started_at_sec, and the event type,
        // which is not null-checked and is stored as given.
        intent.setAction("ru.gardedor.zookalendar.WALK_TIMER_START");
        intent.putExtra("pet_name", petName);
        intent.putExtra("started_at_sec", startedAt);
        intent.putExtra("event_type", eventType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }
}
