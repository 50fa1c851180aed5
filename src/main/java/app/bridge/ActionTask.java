/*
 * Runs one of several activity actions for a PushWalkBridge, picked by the kind given at
 * construction: scheduling a push check, stopping the walk-timer service, releasing the player,
 * starting or finishing voice recording, asking for location permission, or turning push off.
 * Voice recording spans two kinds: kind 3 starts it, either directly or after a microphone
 * permission prompt, and the default branch stops it and reports the outcome to the web side.
 */
package app.bridge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import corecompat.ContextChecks;

import fileio.FileBytes;

import java.io.File;

import ru.gardedor.zookalendar.MainActivity;
import ru.gardedor.zookalendar.WalkTimerService;

import runtime.NullChecks;

import util.AppUtils;

import work.WorkManagerHandle;

import workutils.CancelByNameRunnable;

public final class ActionTask implements Runnable {
    /**
     * Values 0 to 5 select the named branches; any other value runs the voice-finish branch.
     */
    public final int kind;
    public final PushWalkBridge owner;

    public ActionTask(PushWalkBridge pushWalkBridge, int kind) {
        this.kind = kind;
        this.owner = pushWalkBridge;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = this.owner.activity;
                // Schedules with a zero delay, and only while push is enabled.
                if (AppUtils.isPushEnabled(mainActivity)) {
                    AppUtils.schedulePushCheck(mainActivity, 0L);
                    return;
                }
                return;
            case 1:
                Context context = this.owner.activity;
                NullChecks.checkParameterIsNotNull(context, "context");
                // The service is sent the stop action first, a failure to start it is ignored, and
                // stopService then ends it in any case.
                Intent intent = new Intent(context, WalkTimerService.class);
                intent.setAction("ru.gardedor.zookalendar.WALK_TIMER_STOP");
                try {
                    context.startService(intent);
                } catch (Exception e) {
                }
                context.stopService(new Intent(context, WalkTimerService.class));
                return;
            case 2:
                this.owner.releasePlayer();
                return;
            case 3:
                MainActivity mainActivity2 = this.owner.activity;
                // A request made while a recording is already running does nothing.
                if (!mainActivity2.recording) {
                    final VoiceRecordStarter voiceRecordStarter = new VoiceRecordStarter(mainActivity2);
                    // Without the permission, the starter is parked on the activity, and
                    // PermissionResultHandler invokes it once the user answers.
                    if (ContextChecks.checkSelfPermission(mainActivity2, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        voiceRecordStarter.invoke();
                        return;
                    } else {
                        mainActivity2.audioHelper = voiceRecordStarter;
                        mainActivity2.audioPermissionLauncher.launch("android.permission.RECORD_AUDIO");
                        return;
                    }
                }
                return;
            case 4:
                this.owner.activity.requestLocationPermissions();
                return;
            case 5:
                Context context2 = this.owner.activity;
                // The enabled flag and the saved phone are cleared with a synchronous commit
                // before the named work and the alarm are cancelled.
                context2.getSharedPreferences("zookalendar_push", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).remove("phone").commit();
                WorkManagerHandle workManager = WorkManagerHandle.getInstance(context2);
                workManager.taskExecutor.execute(new CancelByNameRunnable(workManager, "zookalendar_push_check", true));
                workManager.taskExecutor.execute(new CancelByNameRunnable(workManager, "zookalendar_push_check_periodic", true));
                AlarmManager alarmManager = context2.getSystemService(AlarmManager.class);
                // With no AlarmManager there is no alarm to cancel, so this step is skipped.
                if (alarmManager != null) {
                    PendingIntent broadcast = AppUtils.pushAlarm(context2);
                    NullChecks.checkExpressionIsNotNull(broadcast, "getBroadcast(...)");
                    alarmManager.cancel(broadcast);
                    return;
                }
                return;
            default:
                MainActivity mainActivity3 = this.owner.activity;
                // Only an active recording is finished; the flag and the web state are cleared
                // before the recorder stops.
                if (mainActivity3.recording) {
                    mainActivity3.recording = false;
                    mainActivity3.sendVoiceState(false);
                    // Held in a local so the file is still at hand after stopRecording.
                    File file = mainActivity3.recordingFile;
                    mainActivity3.stopRecording(false);
                    try {
                        // Files under 800 bytes count as failed. A 500-byte file is deleted and
                        // reported as voice_failed, while a 5000-byte file is read, deleted,
                        // Base64-encoded on one line and sent as audio/mp4.
                        if (file != null && file.exists() && file.length() >= 800) {
                            byte[] bytes = FileBytes.readBytes(file);
                            file.delete();
                            String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            NullChecks.checkNotNull(encoded);
                            mainActivity3.sendVoiceResult(true, encoded, "audio/mp4");
                            return;
                        }
                        if (file != null) {
                            file.delete();
                        }
                        mainActivity3.sendVoiceResult(false, "", "voice_failed");
                        return;
                    } catch (Exception e) {
                        // A read or encode failure likewise deletes the file and reports
                        // voice_failed.
                        if (file != null) {
                            file.delete();
                        }
                        mainActivity3.sendVoiceResult(false, "", "voice_failed");
                        return;
                    }
                }
                return;
        }
    }
}
