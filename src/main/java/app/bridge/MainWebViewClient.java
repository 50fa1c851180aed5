/*
 * Tracks page loading for the activity's WebView and keeps navigation to the app's own origins
 * inside it. Page start shows the progress bar. Page finish hides it, injects the activity's PWA
 * script, then runs a snippet that asks the page to restore and sync native push state. Links to
 * any other origin are handed to an external app.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ru.gardedor.zookalendar.MainActivity;

import runtime.NullChecks;

/** WebViewClient — индикатор загрузки, PWA-refresh скрипт после загрузки страницы, внешние ссылки открываются вне WebView. */
public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        ProgressBar progressBar = mainActivity.progressBar;
        if (progressBar == null) {
            NullChecks.throwUninitializedProperty("progressBar");
            throw null;
        }
        progressBar.setVisibility(View.GONE);
        mainActivity.injectPwaScript();
        if (webView != null) {
            // The snippet checks each page function before calling it and swallows errors, so a
            // page without them is unaffected; the scheduled restore is preferred over the
            // immediate one.
            webView.evaluateJavascript("(function(){\n  try {\n    if (window.zkPwaRefresh) {\n      if (window.zkPwaRefresh.scheduleNativePushRestore) window.zkPwaRefresh.scheduleNativePushRestore();\n      else if (window.zkPwaRefresh.restoreNativePushIfNeeded) window.zkPwaRefresh.restoreNativePushIfNeeded();\n      if (window.zkPwaRefresh.syncPushState) window.zkPwaRefresh.syncPushState();\n    }\n  } catch (e) {}\n})();", null);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        ProgressBar progressBar = this.activity.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            NullChecks.throwUninitializedProperty("progressBar");
            throw null;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        NullChecks.checkParameterIsNotNull(webView, "view");
        NullChecks.checkParameterIsNotNull(webResourceRequest, "request");
        String url = webResourceRequest.getUrl().toString();
        NullChecks.checkExpressionIsNotNull(url, "toString(...)");
        String origin = webResourceRequest.getUrl().getScheme() + "://" + webResourceRequest.getUrl().getHost();
        if (origin.equals("https://portal.example") || origin.equals("https://petcalendar.example") || origin.equals("http://10.0.2.2")) {
            return false;
        }
        try {
            // Other origins open through an ACTION_VIEW intent instead of loading here; if no app
            // can take the intent, returning false lets the WebView load it itself.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
