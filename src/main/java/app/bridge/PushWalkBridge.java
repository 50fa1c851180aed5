/*
 * Bridges a WebView's JavaScript to native audio, browser, walk-timer, voice-recording, push and
 * GPS features of the activity. Calls that act on those features are wrapped in task objects
 * carrying an action code and posted to the activity's UI thread, since JavaScript interface
 * methods are invoked off that thread. Queries such as isPushEnabled, getDeviceId and the GPS
 * points read the activity or its SharedPreferences directly and return at once. The player field
 * is the one piece of state owned here, and releasePlayer resets it.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

import java.util.UUID;

import ru.gardedor.zookalendar.MainActivity;

import strings.StringUtils;
import runtime.NullChecks;

public final class PushWalkBridge {
    /**
     * Serves as both the UI-thread target for every posted task and the Context for the preference
     * files.
     */
    public final MainActivity activity;

    public PushWalkBridge(MainActivity activity) {
        NullChecks.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    /**
     * Holds the current MediaPlayer, or null after releasePlayer.
     */
    public MediaPlayer player;

    public void releasePlayer() {
        // Errors from release are swallowed so the field always ends up null and a new player can
        // be assigned afterwards.
        try { if (player != null) { player.release(); } } catch (Exception ignored) {}
        player = null;
    }

    @JavascriptInterface
    public void playAudio(String url) {
        NullChecks.checkParameterIsNotNull(url, "url");
        final String trimmed = StringUtils.trim(url).toString();
        // A blank or whitespace-only URL posts no task at all.
        if (trimmed.length() == 0) return;
        activity.runOnUiThread(new PlayerActionTask(this, trimmed, 1));
    }

    @JavascriptInterface
    public void stopAudio() {
        activity.runOnUiThread(new ActionTask(this, 2));
    }

    @JavascriptInterface
    public void openInBrowser(String url) {
        NullChecks.checkParameterIsNotNull(url, "url");
        final String trimmed = StringUtils.trim(url).toString();
        if (trimmed.length() == 0) return;
        // Uses the string-first constructor, a different task from the code-numbered form used by
        // playAudio.
        activity.runOnUiThread(new PlayerActionTask(trimmed, this));
    }

    @JavascriptInterface
    public void startWalkTimer(String petName, String startedAtSec, String eventType) {
        NullChecks.checkParameterIsNotNull(petName, "petName");
        NullChecks.checkParameterIsNotNull(startedAtSec, "startedAtSec");
        NullChecks.checkParameterIsNotNull(eventType, "eventType");
        // Unparseable or blank text gives null here, so the current epoch seconds are used; " 120
        // " trims to 120 and is kept.
        Long parsedTs = StringUtils.toLongOrNull(StringUtils.trim(startedAtSec).toString());
        final long startedSec = parsedTs != null ? parsedTs.longValue() : System.currentTimeMillis() / 1000L;
        String eventTrimmed = StringUtils.trim(eventType).toString();
        // An empty or whitespace-only event type falls back to "walk".
        final String ev = eventTrimmed.length() == 0 ? "walk" : eventTrimmed;
        activity.runOnUiThread(new StartWalkTimerTask(this, petName, startedSec, ev));
    }

    @JavascriptInterface
    public void stopWalkTimer() {
        activity.runOnUiThread(new ActionTask(this, 1));
    }

    @JavascriptInterface
    public boolean isVoiceRecording() {
        // Read straight from the activity on the calling thread rather than posted, so it reflects
        // the flag at the moment of the call.
        return activity.recording;
    }

    @JavascriptInterface
    public void startVoiceRecord() {
        activity.runOnUiThread(new ActionTask(this, 3));
    }

    @JavascriptInterface
    public void stopVoiceRecord() {
        activity.runOnUiThread(new ActionTask(this, 6));
    }

    @JavascriptInterface
    public String getDeviceId() {
        Context context = activity;
        NullChecks.checkParameterIsNotNull(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("zookalendar_push", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", "");
        // Guards against a null stored value so the blank check below sees an empty string.
        if (deviceId == null) deviceId = "";
        // Generate and store an id on first use
        if (StringUtils.isBlank(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    @JavascriptInterface
    public void enablePush(String phone) {
        NullChecks.checkParameterIsNotNull(phone, "phone");
        // The phone is passed untrimmed, unlike the URLs above; enablePush uses code 3 while
        // activateLocalPush uses code 2.
        activity.runOnUiThread(new PlayerActionTask(this, phone, 3));
    }

    @JavascriptInterface
    public void activateLocalPush(String phone) {
        NullChecks.checkParameterIsNotNull(phone, "phone");
        activity.runOnUiThread(new PlayerActionTask(this, phone, 2));
    }

    @JavascriptInterface
    public void disablePush() {
        activity.runOnUiThread(new ActionTask(this, 5));
    }

    @JavascriptInterface
    public boolean isPushEnabled() {
        Context context = activity;
        NullChecks.checkParameterIsNotNull(context, "context");
        // Reports false until something has stored the enabled flag.
        return context.getSharedPreferences("zookalendar_push", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    @JavascriptInterface
    public void pollPushNow() {
        activity.runOnUiThread(new ActionTask(this, 0));
    }

    /**
     * The capability checks from here on return constant true and touch no state.
     */
    @JavascriptInterface
    public boolean supportsNativePush() {
        return true;
    }

    @JavascriptInterface
    public boolean supportsNativeVoice() {
        return true;
    }

    @JavascriptInterface
    public boolean supportsWalkTimer() {
        return true;
    }

    @JavascriptInterface
    public boolean voiceRepliesEnabled() {
        return true;
    }

    @JavascriptInterface
    public boolean supportsWalkGps() {
        return true;
    }

    @JavascriptInterface
    public void requestWalkGpsPermission() {
        activity.runOnUiThread(new ActionTask(this, 4));
    }

    @JavascriptInterface
    public String getWalkGpsPoints() {
        Context ctx = activity;
        NullChecks.checkParameterIsNotNull(ctx, "ctx");
        // Returns the stored text unchanged, or "[]" when the key is absent.
        String stored = ctx.getSharedPreferences("zk_walk_gps", Context.MODE_PRIVATE).getString("points", "[]");
        return stored != null ? stored : "[]";
    }

    @JavascriptInterface
    public void clearWalkGpsPoints() {
        Context ctx = activity;
        NullChecks.checkParameterIsNotNull(ctx, "ctx");
        // Removing the key makes the next getWalkGpsPoints call return "[]".
        ctx.getSharedPreferences("zk_walk_gps", Context.MODE_PRIVATE).edit().remove("points").apply();
    }
}
