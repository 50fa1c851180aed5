package callbacks;

/** Waits for the push token; null when the notification permission was refused. */
public interface TokenCallback {
    void accept(String token);
}
