/*
 * Receives the results of the activity's launchers and finishes whatever was parked before each
 * launch. The kind sets the expected result: 0 is a ResultData for the file chooser, 1 is a single
 * Boolean that gates onWebReady, 2 is a map of location grants, and any other value is the
 * microphone permission. Each branch takes its stored callback or request off the activity before
 * answering it, so a later result finds nothing left to answer.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import result.ResultCallback;
import result.ResultData;

import ru.gardedor.zookalendar.MainActivity;

import runtime.NullChecks;

// хендлер колбэков
public final class PermissionResultHandler implements ResultCallback {
    public final int kind;
    public final MainActivity activity;

    public PermissionResultHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onResult(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                ResultData result = (ResultData) obj;
                NullChecks.checkParameterIsNotNull(result, "result");
                ValueCallback fileCallback = mainActivity.fileChooserCallback;
                // Cleared before the callback runs, so the stored chooser callback gets one value;
                // parseResult turns the result code and data into what the page receives.
                mainActivity.fileChooserCallback = null;
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data));
                    break;
                }
                break;
            case 1:
                boolean granted = ((Boolean) obj).booleanValue();
                // A denial passes a null token to sendPushToken instead of continuing with
                // onWebReady.
                if (granted) {
                    mainActivity.onWebReady();
                    break;
                } else {
                    mainActivity.sendPushToken(null);
                    break;
                }
            case 2:
                Map map = (Map) obj;
                NullChecks.checkParameterIsNotNull(map, "grants");
                Collection values = map.values();
                // One true value is enough; for example, fine false with coarse true gives true,
                // and an empty map gives false.
                boolean anyGranted = false;
                if (values == null || values.isEmpty()) {
                    anyGranted = false;
                } else {
                    Iterator iterator = values.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        } else {
                            if (((Boolean) iterator.next()).booleanValue()) {
                                anyGranted = true;
                                break;
                            }
                        }
                    }
                }
                GeolocationPermissions.Callback callback = mainActivity.geolocationCallback;
                String origin = mainActivity.geolocationOrigin;
                mainActivity.geolocationCallback = null;
                mainActivity.geolocationOrigin = null;
                // A stored prompt is answered with retain set to false, matching the direct grant
                // in the chrome client.
                if (callback != null) {
                    callback.invoke(origin, anyGranted, false);
                }
                // After a grant, a timer recorded as running in the saved preferences is started
                // again. Only the walk type restarts, defaults fill missing names, and the start
                // time defaults to 0.
                if (anyGranted) {
                    SharedPreferences prefs = mainActivity.getSharedPreferences("zk_walk_timer", Context.MODE_PRIVATE);
                    if (prefs.getBoolean("running", false)) {
                        String type = prefs.getString("type", "walk");
                        if (type == null) {
                            type = "walk";
                        }
                        if (type.equals("walk")) {
                            String petName = prefs.getString("pet", "питомцем");
                            if (petName == null) {
                                petName = "питомцем";
                            }
                            WalkTimerHelper.startWalkTimer(mainActivity, petName, prefs.getLong("started", 0L), type);
                            break;
                        }
                    }
                }
                break;
            default:
                boolean micGranted = ((Boolean) obj).booleanValue();
                // Two sources share the microphone result. A parked voice-record starter takes
                // priority, and only when none is stored does the answer go to a parked web
                // capture request.
                VoiceRecordStarter voiceRecordStarter = mainActivity.audioHelper;
                mainActivity.audioHelper = null;
                if (voiceRecordStarter != null) {
                    if (micGranted) {
                        voiceRecordStarter.invoke();
                        break;
                    } else {
                        mainActivity.sendVoiceResult(false, "", "mic_denied");
                        break;
                    }
                } else {
                    PermissionRequest permissionRequest = mainActivity.permissionRequest;
                    mainActivity.permissionRequest = null;
                    if (permissionRequest != null) {
                        if (micGranted) {
                            // On grant, every resource the page asked for is granted, not only
                            // audio.
                            permissionRequest.grant(permissionRequest.getResources());
                            break;
                        } else {
                            permissionRequest.deny();
                            break;
                        }
                    }
                }
                break;
        }
    }
}
