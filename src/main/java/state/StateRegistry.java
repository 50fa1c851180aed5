/*
 * Collects one Bundle per registered provider at save time and lets each key's restored Bundle be
 * taken once after recreation.
 */
package state;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Each provider's Bundle is saved under its key and handed back once after recreation. */
public final class StateRegistry {
    /**
     * LinkedHashMap keeps registration order; registering the same key again replaces the
     * provider.
     */
    public final Map<String, StateProvider> providers = new LinkedHashMap<>();
    public Bundle restored;

    public final void registerProvider(String key, StateProvider provider) {
        providers.put(key, provider);
    }

    public final void performSave(Bundle outState) {
        // Each provider's saveState runs on every save.
        for (Map.Entry<String, StateProvider> entry : providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }

    public final Bundle consumeRestoredState(String key) {
        // Nothing restored, as on a first launch, gives null for every key.
        if (restored == null) {
            return null;
        }
        Bundle state = restored.getBundle(key);
        // Removing the key makes a second call for it return null; an absent key also gives null.
        restored.remove(key);
        return state;
    }
}
