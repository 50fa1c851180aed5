package messaging;

/** Title and body of a message's notification part; null where the message has none. */
public final class PushNotification {
    public final String title;
    public final String body;

    public PushNotification(NotificationParams params) {
        this.title = params.extras.getString(NotificationParams.TITLE);
        this.body = params.extras.getString(NotificationParams.BODY);
    }
}
