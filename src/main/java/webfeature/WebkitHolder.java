// Stand-in for the installed WebView's support glue, which no machine here has: it lists no
// features, and its converter refuses, as a WebView without the glue would.
package webfeature;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class WebkitHolder {
    public static final WebkitHolder factory = new WebkitHolder();

    public final String[] features = new String[0];
    public final WebkitToCompatConverterBoundaryInterface converter = settings -> {
        throw new UnsupportedOperationException("The WebView has no support glue");
    };
}
