package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;

import poll.PushPoller;

import ru.gardedor.zookalendar.PushAlarmReceiver;

import webfeature.WebFeature;
import webfeature.WebFeatures;

import work.WorkManagerHandle;

public final class AppUtils {
    /** How often push is checked while the app is not asked to check at once. */
    public static final long PUSH_INTERVAL_MS = 15 * 60 * 1000L;

    public static void setDecorFitsSystemWindows(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(fits);
        } else {
            View decor = window.getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int visibility = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(fits ? visibility & ~flags : visibility | flags);
        }
    }

    /** Supported when the framework or the installed WebView provides the named feature. */
    public static boolean isFeatureSupported(String name) {
        for (WebFeature feature : WebFeatures.all) {
            if (feature.name.equals(name)) {
                return feature.isSupportedByFramework() || feature.isSupportedByWebView();
            }
        }
        return false;
    }

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences("zookalendar_push", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    /**
     * A one-off check after delayMs replaces a pending one; the periodic check is kept if there;
     * the alarm is a backstop for a killed process.
     */
    public static void schedulePushCheck(Context context, long delayMs) {
        Context app = context.getApplicationContext();
        Runnable check = () -> PushPoller.pollNow(app);
        WorkManagerHandle workManager = WorkManagerHandle.getInstance(app);
        workManager.enqueueUniqueWork("zookalendar_push_check", true, delayMs, 0L, check);
        workManager.enqueueUniqueWork("zookalendar_push_check_periodic", false, PUSH_INTERVAL_MS, PUSH_INTERVAL_MS, check);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        if (alarmManager != null) {
            PendingIntent alarm = pushAlarm(app);
            // Set an interval later than the check, so the receiver's own reschedule never fires
            // it again at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs + PUSH_INTERVAL_MS, alarm);
        }
    }

    /** The PushAlarmReceiver alarm that schedulePushCheck sets and disablePush cancels. */
    public static PendingIntent pushAlarm(Context context) {
        return PendingIntent.getBroadcast(context, 71042, new Intent(context, PushAlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
