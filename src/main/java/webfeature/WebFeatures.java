/*
 * Lists the WebView features isFeatureSupported searches by name; the strategy one, with minApi 0,
 * can come only from the WebView.
 */
package webfeature;

import android.os.Build;

public final class WebFeatures {
    public static final WebFeature forceDark = new WebFeature("FORCE_DARK", Build.VERSION_CODES.Q);
    public static final WebFeature forceDarkStrategy = new WebFeature("FORCE_DARK_STRATEGY", 0);
    public static final WebFeature[] all = {forceDark, forceDarkStrategy};
}
