/*
 * Runs a JavaScript snippet in the activity's WebView and ignores its result, since the callback
 * is null. Every kind value takes the same path: read the WebView, evaluate the script, or raise
 * an uninitialized-property error if the WebView has not been assigned.
 */
package app.bridge;

import android.webkit.WebView;

import ru.gardedor.zookalendar.MainActivity;

import runtime.NullChecks;

public final class JsEvaluator implements Runnable {
    public final int kind;
    public final MainActivity activity;
    /**
     * Evaluated as given, so it must already be complete JavaScript source; nothing here escapes
     * or wraps it.
     */
    public final String script;

    public JsEvaluator(MainActivity mainActivity, String script, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.script = script;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // A null WebView means it was never assigned and the NullChecks call throws; the
                // throw null after it is reached only if that call returns.
                WebView webView = this.activity.webView;
                if (webView != null) {
                    webView.evaluateJavascript(this.script, null);
                    break;
                } else {
                    NullChecks.throwUninitializedProperty("webView");
                    throw null;
                }
            case 1:
                WebView webView2 = this.activity.webView;
                if (webView2 != null) {
                    webView2.evaluateJavascript(this.script, null);
                    break;
                } else {
                    NullChecks.throwUninitializedProperty("webView");
                    throw null;
                }
            default:
                WebView webView3 = this.activity.webView;
                if (webView3 != null) {
                    webView3.evaluateJavascript(this.script, null);
                    break;
                } else {
                    NullChecks.throwUninitializedProperty("webView");
                    throw null;
                }
        }
    }
}
