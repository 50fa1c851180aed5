package core;

/** Builds URLs and page scripts by plain concatenation. */
public final class UrlJoiner {

    public static String join(String base, String path) {
        return base + path;
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * This changes builder and returns everything it now holds, including what it held before.
     */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
