/*
 * Tests MainActivity's voice, audio and WebView media paths. The bridge records a microphone clip
 * into the cache directory and reports the state and the result to the page through
 * window.__zkNativeVoiceState and window.__zkNativeVoiceResult scripts. It also plays and releases
 * remote audio. The WebChromeClient ties page capture requests to the RECORD_AUDIO grant and hands
 * a file chooser's result back once. Tests call the bridge directly, idle the main looper so
 * posted work runs, then read the last evaluated script or the player field.
 */
package ru.gardedor.zookalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Registering ChooserResult as a shadow lets FileChooserParams.parseResult work in the JVM, so the
 * chooser test can get a Uri array back from an activity result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceAndMediaTest.ChooserResult.class)
public class VoiceAndMediaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for the WebView provider, which parses a chooser's result on a device. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // For RESULT_OK this gives a one-element array with the result Intent's data Uri,
            // which needs a non-null Intent; any other code, such as a cancel, gives null.
            return resultCode == Activity.RESULT_OK ? new Uri[]{data.getData()} : null;
        }
    }

    /**
     * Minimal PermissionRequest that records its answer. granted stays null while the request
     * waits, becomes true on grant and false on deny, so tests can tell a parked request from a
     * refused one.
     */
    static final class Request extends PermissionRequest {
        final String[] resources;
        Boolean granted;

        Request(String... resources) {
            this.resources = resources;
        }

        public Uri getOrigin() { return Uri.parse("https://portal.example"); }
        public String[] getResources() { return resources; }
        /**
         * Only records that grant was called; the resources passed are not kept.
         */
        public void grant(String[] resources) { granted = true; }
        public void deny() { granted = false; }
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles the main looper first, so work posted to the main thread, such as a script for the
     * page, has run before the last evaluated JavaScript is read.
     */
    private static String lastScript(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void recordingIsSentAsBase64OrFailsWhenShort() throws Exception {
        // Granting the microphone up front lets startVoiceRecord begin recording at once, with no
        // prompt.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        MainActivity activity = start();
        activity.zooBridge.startVoiceRecord();
        assertTrue(activity.zooBridge.isVoiceRecording());
        assertEquals("window.__zkNativeVoiceState && window.__zkNativeVoiceState(true)", lastScript(activity));
        File file = activity.recordingFile;
        assertEquals(activity.getCacheDir(), file.getParentFile());

        // The size is the boundary: this 800-byte clip is sent, while the 799-byte file below
        // fails with voice_failed.
        byte[] sound = new byte[800];
        sound[0] = 7;
        Files.write(file.toPath(), sound);
        activity.zooBridge.stopVoiceRecord();
        assertFalse(activity.zooBridge.isVoiceRecording());
        // The payload is the file's Base64 with no line breaks, plus the mime type, whose slash
        // appears escaped as \/ in the script.
        assertEquals("window.__zkNativeVoiceResult && window.__zkNativeVoiceResult(true,\"" + Base64.encodeToString(sound, Base64.NO_WRAP)
                + "\",\"audio\\/mp4\")", lastScript(activity));
        // The recording file is deleted once it has been sent.
        assertFalse(file.exists());

        activity.zooBridge.startVoiceRecord();
        File shortFile = activity.recordingFile;
        Files.write(shortFile.toPath(), new byte[799]);
        activity.zooBridge.stopVoiceRecord();
        assertEquals("window.__zkNativeVoiceResult && window.__zkNativeVoiceResult(false,\"\",\"voice_failed\")", lastScript(activity));
        // A failed, too-short recording is deleted as well.
        assertFalse(shortFile.exists());
    }

    @Test
    public void recordingWithoutTheMicrophoneAsksFirst() {
        MainActivity activity = start();
        activity.zooBridge.startVoiceRecord();
        // Without RECORD_AUDIO, starting asks for it; answering denied reports mic_denied to the
        // page instead of recording.
        assertEquals("android.permission.RECORD_AUDIO", PermissionAnswer.answer(activity, PackageManager.PERMISSION_DENIED)[0]);
        assertEquals("window.__zkNativeVoiceResult && window.__zkNativeVoiceResult(false,\"\",\"mic_denied\")", lastScript(activity));

        activity.zooBridge.startVoiceRecord();
        // Granting after a start begins recording without another call, so the start is kept
        // across the permission prompt.
        PermissionAnswer.answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.zooBridge.isVoiceRecording());
    }

    @Test
    public void audioPlaysAndIsReleasedOnCompletionErrorOrStop() {
        String url = "https://portal.example/voice/1.m4a";
        // Registers the URL as a 1000 ms clip with no preparation delay, so the shadow player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = start();
        // A blank URL creates no player.
        activity.zooBridge.playAudio("  ");
        assertNull(activity.zooBridge.player);

        // Spaces around the URL are accepted; after the looper runs, the player still reaches
        // STARTED.
        activity.zooBridge.playAudio(" " + url + " ");
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = activity.zooBridge.player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Completion releases the player and clears the field, as does the error below with
        // what=1.
        shadowOf(player).invokeCompletionListener();
        assertNull(activity.zooBridge.player);

        activity.zooBridge.playAudio(url);
        shadowOf(activity.zooBridge.player).invokeErrorListener(1, 0);
        assertNull(activity.zooBridge.player);

        activity.zooBridge.playAudio(url);
        player = activity.zooBridge.player;
        activity.zooBridge.stopAudio();
        assertNull(activity.zooBridge.player);
        // END is the shadow player's state after release, so stopAudio releases the player as well
        // as dropping it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void captureRequestsFollowTheMicrophonePermission() {
        MainActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        Request other = new Request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        // A resource other than audio or video capture is denied at once.
        chrome.onPermissionRequest(other);
        assertEquals(false, other.granted);

        Request first = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        Request second = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(first);
        chrome.onPermissionRequest(second);
        // By the time the second capture request arrives, the first has been denied; the second
        // then waits on the microphone prompt and is refused along with it.
        assertEquals(false, first.granted);
        PermissionAnswer.answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(false, second.granted);

        Request third = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(third);
        // A request for both capture kinds stays undecided until the prompt is answered, and
        // granting the microphone grants it.
        assertNull(third.granted);
        PermissionAnswer.answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(true, third.granted);

        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        Request held = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // Once RECORD_AUDIO is held, a capture request is granted before onPermissionRequest
        // returns.
        chrome.onPermissionRequest(held);
        assertEquals(true, held.granted);
    }

    @Test
    public void fileChooserResultReachesThePageOnce() {
        MainActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        List<Object> earlier = new ArrayList<>();
        List<Uri[]> chosen = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) earlier::add, params));
        assertTrue(chrome.onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) chosen::add, params));
        // Opening a second chooser while the first is open ends the first callback with a single
        // null value.
        assertEquals(1, earlier.size());
        assertNull(earlier.get(0));

        // The chooser is launched for a result with the GET_CONTENT intent built by the params.
        Intent launched = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, launched.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        shadowOf(activity).receiveResult(launched, Activity.RESULT_OK, new Intent().setData(photo));
        // The same result is delivered twice, but the callback gets only one value; the duplicate
        // adds nothing.
        shadowOf(activity).receiveResult(launched, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, chosen.size());
        assertSame(photo, chosen.get(0)[0]);
    }
}
