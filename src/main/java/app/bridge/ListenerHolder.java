/*
 * Holds an owner, either the MainActivity or a Fragment, with a listener list and a pending
 * FunctionRef. Each typed constructor sets kind and enabled from the owner type and goes through
 * the boolean constructor that creates the list.
 */
package app.bridge;

import androidx.fragment.app.Fragment;

import java.util.concurrent.CopyOnWriteArrayList;

import ru.gardedor.zookalendar.MainActivity;

import runtime.FunctionRef;

public final class ListenerHolder {

    /** @brief Объект, переданный в конструктор. */
    public Object owner;

    /** @brief 0 — владелец MainActivity, 1 — Fragment. */
    public int kind;

    /** @brief true для MainActivity, false для Fragment. */
    public boolean enabled;

    public FunctionRef pendingCall;

    /**
     * CopyOnWriteArrayList allows iteration while listeners are added or removed without a
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList listeners;

    public ListenerHolder(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }


    public ListenerHolder(Fragment owner) {
        this(false);
        this.kind = 1;
        this.owner = owner;
    }

    public ListenerHolder(MainActivity mainActivity) {
        this(true);
        this.kind = 0;
        this.owner = mainActivity;
    }

}
