package state;

import android.os.Bundle;

import ru.gardedor.zookalendar.MainActivity;

/**
 * Saves what a permission result still needs after the activity is recreated: the phone that
 * waits for the notification permission.
 */
public final class StateProvider {
    public final MainActivity activity;

    public StateProvider(MainActivity activity) {
        this.activity = activity;
    }

    public final Bundle saveState() {
        Bundle state = new Bundle();
        state.putString("pending_phone", activity.pendingPhone);
        return state;
    }
}
