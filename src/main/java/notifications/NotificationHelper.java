/*
 * Posts a high-importance notification whose tap and optional yes and no actions each open
 * MainActivity with their own URL in the open_url extra.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ru.gardedor.zookalendar.MainActivity;
import ru.gardedor.zookalendar.R;

public final class NotificationHelper {
    public static final String CHANNEL = "zookalendar_push";

    /** Tapping opens url in MainActivity; a yes and a no action are added when their URLs are given. */
    public static void show(Context context, String title, String body, String url, int id, String yesUrl, String noUrl) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so this can run on
            // every show.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(open(context, url, id * 3));
        // An empty URL means no action; the caller must pass a non-null string, as PushPoller
        // passes "".
        if (!yesUrl.isEmpty()) {
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.push_yes), open(context, yesUrl, id * 3 + 1)).build());
        }
        if (!noUrl.isEmpty()) {
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.push_no), open(context, noUrl, id * 3 + 2)).build());
        }
        // Posting again with an id already shown replaces that notification.
        manager.notify(id, builder.build());
    }

    private static PendingIntent open(Context context, String url, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("open_url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT puts the new url extra into a matching PendingIntent that already
        // exists.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
