package runtime;

/**
 * Null and equality checks shared by the bridge, the web clients and the push code. Each check
 * throws at once, naming the value that was missing.
 */
public final class NullChecks {

    public static void checkParameterIsNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkExpressionIsNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void throwUninitializedProperty(String name) {
        throw new IllegalStateException("property " + name + " has not been initialized");
    }

    /** Null equals only null; anything else is compared with equals. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
