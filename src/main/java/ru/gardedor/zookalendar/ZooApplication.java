/*
 * At process start, schedules a push check when push is enabled, so polling resumes without
 * opening the activity.
 */
package ru.gardedor.zookalendar;

import android.app.Application;

import util.AppUtils;

public final class ZooApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        boolean enabled = AppUtils.isPushEnabled(this);
        if (!enabled) return;

        AppUtils.schedulePushCheck(this, 0L);
    }
}
