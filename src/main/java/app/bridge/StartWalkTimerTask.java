/*
 * When run, starts the walk-timer service with the captured pet name, start time and event type,
 * and ignores any exception from the start so a failed start ends quietly.
 */
package app.bridge;

public final class StartWalkTimerTask implements Runnable {
    public final PushWalkBridge owner;
    public final String petName;
    public final long startedAt;
    public final String eventType;

    public StartWalkTimerTask(PushWalkBridge pushWalkBridge, String petName, long startedAt, String eventType) {
        this.owner = pushWalkBridge;
        this.petName = petName;
        this.startedAt = startedAt;
        this.eventType = eventType;
    }

    @Override
    public final void run() {
        try {
            WalkTimerHelper.startWalkTimer(owner.activity, petName, startedAt, eventType);
        } catch (Exception e) {
        }
    }
}
