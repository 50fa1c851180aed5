/*
 * Runs a string-based action for a PushWalkBridge, chosen by kind: open the string as a URL in
 * another app, play it as audio through a MediaPlayer held on the bridge, save it as the phone
 * number, or store it as a pending phone and check notification permission before onWebReady. The
 * two-argument constructor always picks the URL-opening action.
 */
package app.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import corecompat.ContextChecks;

import ru.gardedor.zookalendar.MainActivity;

import runtime.NullChecks;

import strings.StringUtils;

public final class PlayerActionTask implements Runnable {
    public final int kind;
    public final PushWalkBridge owner;
    public final String url;

    public PlayerActionTask(String url, PushWalkBridge pushWalkBridge) {
        this.kind = 0;
        this.url = url;
        this.owner = pushWalkBridge;
    }

    public PlayerActionTask(PushWalkBridge pushWalkBridge, String url, int kind) {
        this.kind = kind;
        this.owner = pushWalkBridge;
        this.url = url;
    }

    @Override
    public final void run() {
        String url = this.url;
        final PushWalkBridge pushWalkBridge = this.owner;
        switch (kind) {
            case 0:
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // NEW_TASK lets the view intent start from this context; any failure, such as
                    // no app to handle it, is ignored.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pushWalkBridge.activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1:
                // An earlier player is released before the new one is created, so two are not held
                // at once on the bridge.
                pushWalkBridge.releasePlayer();
                try {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // Stored at once, so releasePlayer in the catch frees it when a step throws.
                    pushWalkBridge.player = mediaPlayer;
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnPreparedListener(new PlayerPreparedListener());
                    mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(pushWalkBridge));
                    mediaPlayer.setOnErrorListener(new PlayerErrorListener(pushWalkBridge));
                    // prepareAsync returns at once. Playback starts in PlayerPreparedListener, and
                    // completion or error releases the player through the bridge.
                    mediaPlayer.prepareAsync();
                    return;
                } catch (Exception e) {
                    pushWalkBridge.releasePlayer();
                    return;
                }
            case 2:
                pushWalkBridge.activity.savePhone(url);
                return;
            default:
                MainActivity mainActivity = pushWalkBridge.activity;
                NullChecks.checkParameterIsNotNull(url, "phone");
                // The phone is stored trimmed, and any earlier pending push callback is cleared
                // before the permission check.
                mainActivity.pendingPhone = StringUtils.trim(url).toString();
                mainActivity.pendingPushCallback = null;
                // Android 13 and later need the POST_NOTIFICATIONS runtime permission. If it is
                // missing, the launcher asks for it and onWebReady is not called here; earlier
                // versions go straight on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextChecks.checkSelfPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        mainActivity.onWebReady();
                        return;
                    } else {
                        mainActivity.permissionsLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        return;
                    }
                }
                mainActivity.onWebReady();
                return;
        }
    }
}
