/*
 * Lazily creates one shared single-thread scheduled executor and runs the periodic tasks on it.
 * scheduleAtFixedRate initializes on demand, so no separate setup call is needed.
 */
package me.selsarel.chestprotect.core.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The sync library's timer: one daemon thread for its periodic tasks.
 */
public final class Scheduler {
    private static ScheduledExecutorService executor;

    private Scheduler() {
    }

    /**
     * Synchronized so that concurrent first calls create only one executor.
     */
    public static synchronized void initialize() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(task -> {
                Thread thread = new Thread(task, "ChestProtect Sync Timer");
                // A daemon thread does not keep the JVM alive at shutdown.
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
        initialize();
        return executor.scheduleAtFixedRate(task, delay, period, unit);
    }
}
