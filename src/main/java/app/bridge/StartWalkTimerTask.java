package app.bridge;

import ru.gardedor.zookalendar.WalkTimerService;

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

    /**
     * Any failure to start the service, for example a disallowed background start, is ignored so
     * the posting thread keeps running.
     */
    @Override
    public final void run() {
        PushWalkBridge pushWalkBridge = this.owner;
        String petName = this.petName;
        long startedAt = this.startedAt;
        String eventType = this.eventType;
        try {
            WalkTimerService.Companion.getClass();
            WalkTimerHelper.startWalkTimer(pushWalkBridge.activity, petName, startedAt, eventType);
        } catch (Exception e) {
        }
    }
}
