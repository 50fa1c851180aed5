/*
 * Restores MainActivity's pending phone when the activity's context becomes available, by
 * consuming the Bundle saved under that key from the state registry.
 */
package base;

import android.os.Bundle;

import ru.gardedor.zookalendar.MainActivity;

/** Takes back what the activity's state provider saved under "androidx:appcompat". */
public final class ContextReadyListener {
    public final MainActivity activity;

    public ContextReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onContextAvailable() {
        Bundle state = activity.stateController.registry.consumeRestoredState("androidx:appcompat");
        // With no saved state the field keeps its current value.
        if (state != null) {
            // A saved Bundle without pending_phone yields an empty string, not null.
            activity.pendingPhone = state.getString("pending_phone", "");
        }
    }
}
