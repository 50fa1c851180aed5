package work;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The app's own registry of named unique works, run in this process on one scheduled thread. At
 * most one work of a name is pending.
 */
public final class WorkManagerHandle {
    private static WorkManagerHandle instance;

    public final ScheduledExecutorService taskExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "zookalendar-work");
        thread.setDaemon(true);
        return thread;
    });
    public final Map<String, ScheduledFuture<?>> works = new HashMap<>();

    public static synchronized WorkManagerHandle getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManagerHandle();
        }
        return instance;
    }

    /**
     * Runs work after delayMs, then every periodMs when that is above 0. A pending work of the same
     * name is replaced when replace is true and kept otherwise.
     */
    public final synchronized void enqueueUniqueWork(String name, boolean replace, long delayMs, long periodMs, Runnable work) {
        ScheduledFuture<?> pending = works.get(name);
        if (pending != null && !pending.isDone()) {
            if (!replace) {
                return;
            }
            pending.cancel(false);
        }
        works.put(name, periodMs > 0
                ? taskExecutor.scheduleAtFixedRate(work, delayMs, periodMs, TimeUnit.MILLISECONDS)
                : taskExecutor.schedule(work, delayMs, TimeUnit.MILLISECONDS));
    }

    public final synchronized void cancelUniqueWork(String name, boolean mayInterrupt) {
        ScheduledFuture<?> pending = works.remove(name);
        if (pending != null) {
            pending.cancel(mayInterrupt);
        }
    }
}
