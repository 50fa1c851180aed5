/*
 * Turns each incoming Firebase message into a local notification. Title and body come from the
 * message's notification part, which is built from the raw extras when they carry notification
 * fields. The fallbacks are the data keys title and body, then the app name or an empty string.
 * The data keys url, yes_url and no_url supply the target links, defaulting to the cabinet start
 * page and empty strings. Everything goes to NotificationHelper.show together with a clock-derived
 * int.
 */
package ru.gardedor.zookalendar;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import messaging.NotificationParams;
import messaging.PushMessage;
import messaging.PushNotification;

import notifications.NotificationHelper;

public final class ZooFcmService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(PushMessage msg) {
        String title;
        String body;

        // A missing notification part is built from extras and stored on msg, so later reads reuse
        // it.
        PushNotification notif = msg.notification;
        if (notif == null) {
            Bundle rawData = msg.extras;
            boolean isRemote = NotificationParams.isNotification(rawData);
            if (isRemote) {
                msg.notification = new PushNotification(new NotificationParams(rawData));
            }
        }

        if (msg.notification != null) {
            PushNotification notifData = msg.notification;
            // A notification without a title but with data title Feeding shows Feeding; with
            // neither, the app name is used.
            if (notifData.title != null) {
                title = notifData.title;
            } else {
                Map<String, String> dataMap = msg.getData();
                title = dataMap.get("title");
                if (title == null) {
                    title = getString(R.string.app_name);
                }
            }
        } else {
            Map<String, String> dataMap = msg.getData();
            String dmTitle = dataMap.get("title");
            title = dmTitle != null ? dmTitle : getString(R.string.app_name);
        }

        // Repeats the lazy build above: if the first pass set msg.notification this does nothing,
        // and data-only messages stay null here.
        if (msg.notification == null) {
            Bundle rawData = msg.extras;
            boolean isRemote = NotificationParams.isNotification(rawData);
            if (isRemote) {
                msg.notification = new PushNotification(new NotificationParams(rawData));
            }
        }

        if (msg.notification != null) {
            PushNotification notifData = msg.notification;
            if (notifData.body != null) {
                body = notifData.body;
            } else {
                Map<String, String> dataMap = msg.getData();
                String dmBody = dataMap.get("body");
                // The body falls back to an empty string, never null.
                body = dmBody != null ? dmBody : "";
            }
        } else {
            Map<String, String> dataMap = msg.getData();
            String dmBody = dataMap.get("body");
            body = dmBody != null ? dmBody : "";
        }

        Map<String, String> dataMap = msg.getData();
        String url = dataMap.get("url");
        if (url == null) {
            url = "https://portal.example/cabinet/";
        }
        Map<String, String> dmYes = msg.getData();
        String yesUrl = dmYes.get("yes_url");
        if (yesUrl == null) {
            yesUrl = "";
        }
        Map<String, String> dmNo = msg.getData();
        String noUrl = dmNo.get("no_url");
        if (noUrl == null) {
            noUrl = "";
        }

        // The remainder keeps the value between 0 and Integer.MAX_VALUE - 1, so the int cast
        // cannot turn negative.
        int time = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        NotificationHelper.show(this, title, body, url, time, yesUrl, noUrl);
    }

    @Override
    public final void onNewToken(String token) {
        // The token is not stored or forwarded.
    }
}
