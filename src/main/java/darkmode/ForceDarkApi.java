package darkmode;

import android.webkit.WebSettings;

/** The framework's force-dark switch, from API 29. */
public final class ForceDarkApi {

    public static void disableForceDark(WebSettings settings) {
        settings.setForceDark(WebSettings.FORCE_DARK_OFF);
    }
}
