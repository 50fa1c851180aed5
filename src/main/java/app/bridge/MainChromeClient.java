/*
 * Links the WebView's browser-side requests to the activity. Page progress drives the progress
 * bar. Geolocation and microphone requests are answered at once when the app already holds the
 * Android permission; otherwise they are parked on the activity while a system permission request
 * runs, and PermissionResultHandler completes them when the result arrives. File choosers follow
 * the same pattern through the activity's stored ValueCallback and its chooser launcher.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import corecompat.ContextChecks;

import ru.gardedor.zookalendar.MainActivity;

import runtime.NullChecks;

/** WebChromeClient — прогресс страницы, file chooser, runtime-pushbacks для микрофона и геолокации. */
public final class MainChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Without a callback there is nothing to answer.
        if (callback == null) {
            return;
        }
        MainActivity mainActivity = this.activity;
        boolean fineGranted = ContextChecks.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean coarseGranted = ContextChecks.checkSelfPermission(mainActivity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        // Either fine or coarse location is enough. The grant is given with retain set to false,
        // so the WebView prompts again next time.
        if (fineGranted || coarseGranted) {
            callback.invoke(origin, true, false);
            return;
        }
        // Origin and callback are stored before the request so that the permission result can
        // answer this prompt.
        mainActivity.geolocationOrigin = origin;
        mainActivity.geolocationCallback = callback;
        mainActivity.requestLocationPermissions();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest == null) {
            return;
        }
        String[] resources = permissionRequest.getResources();
        if (resources == null) {
            resources = new String[0];
        }
        int length = resources.length;
        for (int i = 0; i < length; i++) {
            String resource = resources[i];
            // The first audio or video capture resource decides the outcome. Both map to
            // RECORD_AUDIO, and when that permission is held, every requested resource is granted
            // at once.
            if (NullChecks.areEqual(resource, "android.webkit.resource.AUDIO_CAPTURE") || NullChecks.areEqual(resource, "android.webkit.resource.VIDEO_CAPTURE")) {
                MainActivity mainActivity = this.activity;
                if (ContextChecks.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    permissionRequest.grant(resources);
                    return;
                }
                // Only one web request is kept pending; an older one is denied before the new one
                // replaces it, so it is not left unanswered.
                PermissionRequest permissionRequest2 = mainActivity.permissionRequest;
                if (permissionRequest2 != null) {
                    permissionRequest2.deny();
                }
                mainActivity.permissionRequest = permissionRequest;
                mainActivity.audioPermissionLauncher.launch("android.permission.RECORD_AUDIO");
                return;
            }
        }
        // Requests with no audio or video capture, including an empty resource list, are denied.
        permissionRequest.deny();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        MainActivity mainActivity = this.activity;
        ProgressBar progressBar = mainActivity.progressBar;
        if (progressBar == null) {
            NullChecks.throwUninitializedProperty("progressBar");
            throw null;
        }
        progressBar.setProgress(newProgress);
        ProgressBar progressBar2 = mainActivity.progressBar;
        if (progressBar2 != null) {
            // The bar shows below 100 and hides at 100; for example, 40 shows it and 100 hides it.
            progressBar2.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        } else {
            NullChecks.throwUninitializedProperty("progressBar");
            throw null;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback callback, FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        // A chooser still waiting is answered with null first, so the earlier page request is
        // closed before the new callback takes its place.
        ValueCallback previousCallback = mainActivity.fileChooserCallback;
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }
        mainActivity.fileChooserCallback = callback;
        if (fileChooserParams != null) {
            Intent intent = fileChooserParams.createIntent();
            if (intent != null) {
                try {
                    mainActivity.fileChooserLauncher.launch(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no app can take the intent, the stored callback is dropped and false is
                    // returned, telling the WebView that this client will not call it.
                    mainActivity.fileChooserCallback = null;
                }
            }
            return false;
        }
        return false;
    }
}
