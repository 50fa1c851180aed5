package functions;

/** Work run later by whoever holds it, such as a recording started from a permission result. */
public interface Invokable {
    Object invoke();
}
