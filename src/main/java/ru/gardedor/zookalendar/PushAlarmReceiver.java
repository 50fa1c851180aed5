/*
 * Handles the push-check broadcast. When push is enabled it schedules the next check and then
 * polls immediately; when push is disabled this receiver does not reschedule.
 */
package ru.gardedor.zookalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import poll.PushPoller;

import util.AppUtils;

public final class PushAlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean enabled = AppUtils.isPushEnabled(context);
        if (!enabled) return;

        AppUtils.schedulePushCheck(context, 0L);
        PushPoller.pollNow(context);
    }
}
