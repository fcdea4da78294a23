/*
 * Owns a scheduled thread pool for timed work and a concurrent set of SecondsTask instances
 * registered through addTask and removeTask. loadAll runs each registered task once on the calling
 * thread. shutdown first stops the pool from taking new work, then calls shutdown on each
 * registered task.
 */
package me.selsarel.chestprotect.core.tasks.scheduling;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import me.selsarel.chestprotect.core.PluginCore;

public class TaskManager {
    /**
     * Five threads are shared by everything scheduled through getScheduler.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
    private final ConcurrentSet<SecondsTask> tasks = new ConcurrentSet<>();

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public void addTask(SecondsTask task) {
        tasks.add(task);
    }

    public void removeTask(SecondsTask task) {
        tasks.remove(task);
    }

    /** Runs every registered task once now. */
    public void loadAll() {
        // Iterating a copy keeps the loop unaffected if a task adds or removes entries while it
        // runs.
        new ArrayList<>(tasks).forEach(SecondsTask::run);
    }

    public void shutdown() {
        try {
            scheduler.shutdown();
        } catch (Throwable ex) {
            PluginCore.getInstance().logError("Failed to shutdown async tasks.", ex);
        }

        try {
            // A copy is used because a task's shutdown may remove it from the set. An exception
            // from one task is ignored so the rest still shut down.
            new ArrayList<>(tasks).forEach(task -> {
                try {
                    task.shutdown();
                } catch (Throwable ex) {
                }
            });
        } catch (Throwable ex) {
            PluginCore.getInstance().logError("Failed to shutdown sync tasks.", ex);
        }
    }
}
