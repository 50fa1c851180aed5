package webfeature;

import android.os.Build;

import java.util.Arrays;

/** A WebView feature, given by the framework from minApi on (0: never) or by the WebView. */
public final class WebFeature {
    public final String name;
    public final int minApi;

    public WebFeature(String name, int minApi) {
        this.name = name;
        this.minApi = minApi;
    }

    public final boolean isSupportedByFramework() {
        return minApi != 0 && Build.VERSION.SDK_INT >= minApi;
    }

    public final boolean isSupportedByWebView() {
        return Arrays.asList(WebkitHolder.factory.features).contains(name);
    }
}
