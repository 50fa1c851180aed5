package webfeature;

public final class WebFeatures {
    public static final WebFeature forceDark = new WebFeature("FORCE_DARK", 29);
    public static final WebFeature forceDarkStrategy = new WebFeature("FORCE_DARK_STRATEGY", 0);
    public static final WebFeature[] all = {forceDark, forceDarkStrategy};
}
