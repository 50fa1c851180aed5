/*
 * Restarts push polling after the device boots. For a BOOT_COMPLETED broadcast with push enabled,
 * it schedules the push check with delay 0 and polls once immediately; a null intent or any other
 * action does nothing.
 */
package ru.gardedor.zookalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import poll.PushPoller;

import util.AppUtils;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (!"android.intent.action.BOOT_COMPLETED".equals(action)) return;

        if (AppUtils.isPushEnabled(context)) {
            AppUtils.schedulePushCheck(context, 0L);
            PushPoller.pollNow(context);
        }
    }
}
