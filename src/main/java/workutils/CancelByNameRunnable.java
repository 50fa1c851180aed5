package workutils;

import work.WorkManagerHandle;

/** Cancels the unique work of one name; mayInterrupt also stops a run that is under way. */
public final class CancelByNameRunnable implements Runnable {
    public final WorkManagerHandle handle;
    public final String name;
    public final boolean mayInterrupt;

    public CancelByNameRunnable(WorkManagerHandle handle, String name, boolean mayInterrupt) {
        this.handle = handle;
        this.name = name;
        this.mayInterrupt = mayInterrupt;
    }

    @Override
    public final void run() {
        handle.cancelUniqueWork(name, mayInterrupt);
    }
}
