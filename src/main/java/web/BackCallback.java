package web;

import ru.gardedor.zookalendar.MainActivity;

/** Back steps back through WebView history and leaves the activity when none is left. */
public final class BackCallback {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
