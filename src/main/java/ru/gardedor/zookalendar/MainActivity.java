/*
 * Hosts the web cabinet in a WebView and links it to native features. onCreate configures the
 * WebView, adds the ZooAndroid bridge, and clears the cache when the stored version differs. It
 * then loads a checked URL from the intent, restored history, or the start page, with any saved
 * phone added to new URLs. The phone, device id and push flag live in the zookalendar_push
 * preferences: savePhone writes them, and appendPhone and injectPwaScript read them back. Results
 * reach the page as posted JavaScript calls to window.__zkNative* functions.
 */
package ru.gardedor.zookalendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.result.contract.ActivityResultContract;

import base.BaseActivity;
import base.ContextReadyListener;

import boundary.BoundaryProxies;

import callbacks.TokenCallback;

import collections.ArrayCollection;

import compat.ViewInsets;

import core.UrlJoiner;

import darkmode.ForceDarkApi;

import insets.InsetsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.json.JSONObject;

import corecompat.ContextChecks;

import result.ResultLauncher;

import state.StateProvider;

import strings.StringUtils;
import strings.TextBlocks;

import task.PostedAction;

import util.AppUtils;

import web.BackCallback;
import app.bridge.JsEvaluator;
import app.bridge.MainChromeClient;
import app.bridge.MainWebViewClient;
import app.bridge.PermissionResultHandler;
import app.bridge.PushWalkBridge;
import app.bridge.VoiceRecordStarter;

import webfeature.WebFeature;
import webfeature.WebFeatures;
import webfeature.WebkitHolder;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * Set in onCreate. onNewIntent checks it for null, while the other methods that use it assume
     * onCreate has already run.
     */
    public WebView webView;

    public ProgressBar progressBar;

    public ValueCallback fileChooserCallback;

    /**
     * Exposed to page scripts as ZooAndroid; onDestroy releases its player.
     */
    public PushWalkBridge zooBridge;

    /**
     * One-shot receiver of the next sendPushToken value; cleared right after it is called.
     */
    public TokenCallback pendingPushCallback;

    /**
     * Phone waiting to be saved when the page reports ready; it starts empty so onWebReady skips
     * saving until something sets it.
     */
    public String pendingPhone;

    /**
     * Created in the constructor; each launcher pairs a contract with a PermissionResultHandler
     * that has its own index from 0 to 3.
     */
    public final ResultLauncher fileChooserLauncher;
    public final ResultLauncher permissionsLauncher;
    public final ResultLauncher locationPermissionLauncher;
    public final ResultLauncher audioPermissionLauncher;

    /**
     * Copies the saved phone into the loaded page. JSONObject.quote turns it into a quoted
     * JavaScript string literal, so quotes or backslashes in the phone cannot end the string
     * early. A non-empty phone goes into localStorage, sessionStorage and the layout element's
     * data attribute if that attribute is unset. After 600 ms the script calls the page's install,
     * push and chat hooks when they exist, and it swallows any error.
     */
    public final void injectPwaScript() {
        String ph = getSharedPreferences("zookalendar_push", MODE_PRIVATE).getString("phone", "");
        String phClr = ph != null ? StringUtils.trim(ph).toString() : null;
        if (phClr == null) {
            phClr = "";
        }
        String phJson = JSONObject.quote(phClr);
        String js = TextBlocks.trimIndent(
                "\n" +
                "            (function(){\n" +
                "              try {\n" +
                "                var ph = " + phJson + ";\n" +
                "                if (ph) {\n" +
                "                  localStorage.setItem('zookalendar_phone', ph);\n" +
                "                  sessionStorage.setItem('zookalendar_phone', ph);\n" +
                "                  var layout = document.querySelector('.zk-cab-layout');\n" +
                "                  if (layout && !layout.dataset.phone) layout.dataset.phone = ph;\n" +
                "                }\n" +
                "                window.setTimeout(function(){\n" +
                "                  if (window.zkPwaRefresh && window.zkPwaRefresh.registerAndroidInstallIfNeeded) {\n" +
                "                    window.zkPwaRefresh.registerAndroidInstallIfNeeded();\n" +
                "                  }\n" +
                "                  if (window.zkPwaRefresh && window.zkPwaRefresh.autoEnableAndroidPushIfNeeded) {\n" +
                "                    window.zkPwaRefresh.autoEnableAndroidPushIfNeeded();\n" +
                "                  }\n" +
                "                  if (window.zkCabMob && window.zkCabMob.ensureChat) window.zkCabMob.ensureChat();\n" +
                "                }, 600);\n" +
                "              } catch (e) {}\n" +
                "            })();\n" +
                "        ");
        // The result callback is null, so the script's return value is ignored.
        webView.evaluateJavascript(js, null);
    }

    /**
     * Saves a non-blank pending phone, then passes the literal string ready to sendPushToken,
     * which hands it to any waiting callback and forwards it to the page.
     */
    public final void onWebReady() {
        String phClr = StringUtils.trim(pendingPhone).toString();
        boolean isEmpty = StringUtils.isBlank(phClr);
        if (!isEmpty)
            savePhone(phClr);

        sendPushToken("ready");
    }

    public MainActivity() {
        // Saved-state provider and context listener of the base activity.
        this.stateController.registry.registerProvider("androidx:appcompat", new StateProvider(this));
        addContextListener(new ContextReadyListener(this));

        // The four launchers differ only in contract argument and handler index;
        // permissionsLauncher and audioPermissionLauncher share contract argument 2.
        fileChooserLauncher = this.registerForResult(new ActivityResultContract(3), new PermissionResultHandler(this, 0));

        permissionsLauncher = this.registerForResult(new ActivityResultContract(2), new PermissionResultHandler(this, 1));

        locationPermissionLauncher = this.registerForResult(new ActivityResultContract(1), new PermissionResultHandler(this, 2));

        audioPermissionLauncher = this.registerForResult(new ActivityResultContract(2), new PermissionResultHandler(this, 3));

        pendingPhone = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);

        progressBar = findViewById(R.id.progressBar);

        zooBridge = new PushWalkBridge(this);
        // A JavaScript interface becomes visible from the next page load, so it is added before
        // any loadUrl below.
        webView.addJavascriptInterface(zooBridge, "ZooAndroid");

        View root = findViewById(R.id.root);
        InsetsHandler padding = new InsetsHandler(10);
        ViewInsets.setInsetsListener(root, padding);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are allowed for this WebView only, on top of the process-wide cookie
        // acceptance above.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        // HTTPS pages may not load any HTTP subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The server sees the app marker appended to the WebView's default user agent.
        String ua = s.getUserAgentString() + " PortalApp/1.0.23";
        s.setUserAgentString(ua);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setGeolocationEnabled(true);

        // Turns off dark rendering through the framework setting when it is available, or through
        // the WebView support boundary otherwise. If the feature check passes but neither path
        // supports it, the exception ends onCreate.
        if (AppUtils.isFeatureSupported("FORCE_DARK")) {
            WebSettings darkSettings = webView.getSettings();
            WebFeature forceDark = WebFeatures.forceDark;
            if (forceDark.isSupportedByFramework()) {
                ForceDarkApi.disableForceDark(darkSettings);
            } else {
                if (!forceDark.isSupportedByWebView()) {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
                ((WebSettingsBoundaryInterface) BoundaryProxies.create(WebSettingsBoundaryInterface.class,
                        WebkitHolder.factory.converter.convertSettings(darkSettings)))
                        .setForceDark(0);
            }
        }

        // The darkening strategy has no framework branch, so only the boundary path is tried, with
        // the same exception when it is unsupported.
        if (AppUtils.isFeatureSupported("FORCE_DARK_STRATEGY")) {
            WebSettings strategySettings = webView.getSettings();
            if (!WebFeatures.forceDarkStrategy.isSupportedByWebView()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            ((WebSettingsBoundaryInterface) BoundaryProxies.create(WebSettingsBoundaryInterface.class,
                    WebkitHolder.factory.converter.convertSettings(strategySettings)))
                    .setForceDarkBehavior(1);
        }

        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainChromeClient(this));

        backDispatcher().addCallback(this, new BackCallback(this));

        if (AppUtils.isPushEnabled(this))
            AppUtils.schedulePushCheck(this, 0L);

        // Clear the WebView cache once whenever the web cache version changes.
        SharedPreferences prefs = getSharedPreferences("zookalendar_app", MODE_PRIVATE);
        // The default of 0 differs from 26 on first launch, so a fresh install clears the cache
        // once; the cache is cleared again only when this constant changes.
        if (prefs.getInt("web_cache_version", 0) != 26) {
            webView.clearCache(true);
            prefs.edit().putInt("web_cache_version", 26).apply();
        }

        // Load order: a valid intent URL wins over saved state, and saved state wins over the
        // start page. Only freshly loaded URLs get the phone appended.
        String pushUrl = getUrlFromIntent(getIntent());

        if (pushUrl != null && !StringUtils.isBlank(pushUrl)) {
            webView.loadUrl(appendPhone(pushUrl));
        } else if (savedInstanceState != null) {
            // Restores the back/forward history saved by onSaveInstanceState.
            webView.restoreState(savedInstanceState);
            webView.post(new PostedAction(7, this));
        } else {
            String start = "https://portal.example/cabinet/";
            webView.loadUrl(appendPhone(start));
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);

        String url = getUrlFromIntent(intent);

        // Invalid or foreign URLs are dropped by getUrlFromIntent, so the current page stays.
        if (url != null && !StringUtils.isBlank(url))
            if (webView != null)
                webView.loadUrl(appendPhone(url));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The push check is rescheduled on every resume while push is enabled.
        if (AppUtils.isPushEnabled(this))
            AppUtils.schedulePushCheck(this, 0L);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history in the bundle that onCreate restores.
        webView.saveState(outState);
    }

    @Override
    public final void onDestroy() {
        // Passing true deletes any partial recording file as well as releasing the recorder.
        stopRecording(true);
        if (zooBridge != null) {
            zooBridge.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and closes the activity only when no page
        // is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a cabinet URL or null. Input is trimmed; blank input gives null. An input that
     * starts with a slash is joined to the cabinet's scheme and authority, so /cabinet/chat
     * resolves on the cabinet host. Other relative forms give null. The result must then pass
     * isCabinetHost.
     */
    public static String normalizeUrl(String url) {
        String trimmed = url != null ? StringUtils.trim(url).toString() : null;
        if (trimmed == null) {
            trimmed = "";
        }
        boolean isBlank = StringUtils.isBlank(trimmed);
        Uri uri = Uri.parse("https://portal.example/cabinet/");
        if (isBlank) {
            return null;
        } else if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
            boolean startsWithSlash = trimmed.startsWith("/");
            if (startsWithSlash) {
                // Resolve absolute paths against the cabinet's host.
                trimmed = UrlJoiner.join(uri.getScheme() + "://" + uri.getAuthority(), trimmed);
            } else {
                return null;
            }
        }
        return isCabinetHost(trimmed, uri) ? trimmed : null;
    }

    /**
     * Rejects URLs with no scheme, no host, embedded user info or a scheme other than http or
     * https. The host must equal the base host, ignoring case.
     */
    private static boolean isCabinetHost(String url, Uri base) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null || host == null || target.getUserInfo() != null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return host.equalsIgnoreCase(base.getHost());
    }

    /**
     * Tries open_url, then url, then the intent data. Each is normalized, so an invalid open_url
     * falls through to the next source; null means no usable URL.
     */
    public static String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String openUrl = normalizeUrl(intent.getStringExtra("open_url"));
        if (openUrl != null) {
            return openUrl;
        }
        String straightUrl = normalizeUrl(intent.getStringExtra("url"));
        if (straightUrl != null) {
            return straightUrl;
        }
        String shareUrl = intent.getDataString();
        if (shareUrl != null) {
            String normalizedData = normalizeUrl(shareUrl);
            if (normalizedData != null) {
                return normalizedData;
            }
        }
        return null;
    }

    /**
     * Ignores a blank phone. Otherwise it creates a random device id once and keeps it. It then
     * stores the trimmed phone with push enabled and schedules a push check. commit writes
     * synchronously, so the check sees the new values.
     */
    public final void savePhone(String phone) {
        String trimmed = StringUtils.trim(phone).toString();
        if (StringUtils.isBlank(trimmed)) {
            return;
        } else {
            SharedPreferences prefs = getSharedPreferences("zookalendar_push", MODE_PRIVATE);
            String deviceId = prefs.getString("device_id", "");
            String existingDeviceId = deviceId != null ? deviceId : "";
            if (StringUtils.isBlank(existingDeviceId)) {
                existingDeviceId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", existingDeviceId).apply();
            }
            getSharedPreferences("zookalendar_push", MODE_PRIVATE).edit()
                    .putBoolean("enabled", true)
                    .putString("phone", trimmed)
                    .putString("device_id", existingDeviceId)
                    .commit();
            AppUtils.schedulePushCheck(this, 0L);
        }
    }

    /**
     * The pending callback gets every value, blank or not, and is cleared so it fires once. Only a
     * non-blank token is forwarded to the page, as a quoted string argument.
     */
    public final void sendPushToken(String token) {
        TokenCallback callback = pendingPushCallback;
        if (callback != null)
            callback.accept(token);

        pendingPushCallback = null;

        boolean blank = token == null || StringUtils.isBlank(token);
        if (blank)
            return;
        else {
            String quoted = JSONObject.quote(token);
            String formatted = UrlJoiner.wrap("window.__zkNativePushToken && window.__zkNativePushToken(", quoted, ")");

            webView.post(new JsEvaluator(this, formatted, 0));
        }
    }

    /**
     * Passes a bare JavaScript boolean, so no quoting is needed.
     */
    public final void sendVoiceState(boolean active) {
        String value = active ? "true" : "false";
        String js = UrlJoiner.wrap("window.__zkNativeVoiceState && window.__zkNativeVoiceState(", value, ")");
        webView.post(new JsEvaluator(this, js, 2));
    }

    /**
     * Text and error are quoted as JSON strings, giving a call like
     * __zkNativeVoiceResult(true,"hello","").
     */
    public final void sendVoiceResult(boolean ok, String text, String error) {
        String okStr = ok ? "true" : "false";
        String quotedText = JSONObject.quote(text);
        String quotedError = JSONObject.quote(error);

        String js = UrlJoiner.appendAndBuild(new StringBuilder("window.__zkNativeVoiceResult && window.__zkNativeVoiceResult(").append(okStr)
                .append(",").append(quotedText).append(","), quotedError, ")");

        webView.post(new JsEvaluator(this, js, 1));
    }

    /**
     * Returns the URL unchanged when no phone is saved or when the URL already contains phone=
     * anywhere. Otherwise it adds ? or & and the encoded phone, e.g. a path with no query plus
     * phone 12 34 becomes path?phone=12%2034.
     */
    public final String appendPhone(String url) {
        SharedPreferences prefs = this.getSharedPreferences("zookalendar_push", MODE_PRIVATE);
        String phone = prefs.getString("phone", "");
        String storedPhone = phone != null ? StringUtils.trim(phone).toString() : null;
        if (storedPhone == null)
            storedPhone = "";

        boolean empty = StringUtils.isBlank(storedPhone);
        if (empty)
            return url;

        if (!StringUtils.contains(url, "phone=")) {
            if (StringUtils.contains(url, "?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            String encoded = Uri.encode(storedPhone);
            url = url + "phone=" + encoded;
        }

        return url;
    }

    /**
     * Fine or coarse location is enough, but from API 29 activity recognition must also be
     * granted. If anything is missing, both location permissions are requested again, plus
     * activity recognition when it is the missing one.
     */
    public final void requestLocationPermissions() {
        boolean fine   = ContextChecks.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")   == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextChecks.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;

        // Below API 29 activity recognition counts as granted.
        boolean hasActivityRec = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasActivityRec = ContextChecks.checkSelfPermission(this, "android.permission.ACTIVITY_RECOGNITION") == PackageManager.PERMISSION_GRANTED;
        }

        if (!(fine || coarse) || !hasActivityRec) {
            String[] basePerms = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"
            };
            List<String> allPerms = new ArrayList<>(new ArrayCollection(basePerms, true));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasActivityRec) {
                allPerms.add("android.permission.ACTIVITY_RECOGNITION");
            }

            locationPermissionLauncher.launch(allPerms.toArray(new String[0]));
        }
    }

    /**
     * With discard false, a running recorder is stopped so the file is finalized and kept. In
     * every case the recorder is released and set to null, and failures from stop or release are
     * ignored. With discard true, the file is deleted and forgotten.
     */
    public final void stopRecording(boolean discard) {
        try {
            if (!discard) {
                MediaRecorder rec = mediaRecorder;
                if (rec != null && recording) {
                    rec.stop();
                }
            }
        } catch (Exception e) {
        }

        try {
            MediaRecorder rec = mediaRecorder;
            if (rec != null) {
                rec.release();
            }
        } catch (Exception e) {
        }

        mediaRecorder = null;

        if (discard) {
            File file = recordingFile;
            if (file != null) {
                file.delete();
            }
            recordingFile = null;
        }

        recording = false;
    }

    /**
     * Active recorder or null; stopRecording releases it and resets it.
     */
    public MediaRecorder mediaRecorder;

    public VoiceRecordStarter audioHelper;

    /**
     * Gates the stop call in stopRecording and is always reset there.
     */
    public boolean recording;

    /**
     * Cleared only when stopRecording discards; a kept recording leaves it set.
     */
    public File recordingFile;

    public String geolocationOrigin;

    public PermissionRequest permissionRequest;

    public GeolocationPermissions.Callback geolocationCallback;
}
