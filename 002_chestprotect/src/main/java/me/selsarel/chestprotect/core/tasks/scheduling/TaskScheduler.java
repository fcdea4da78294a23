/*
 * Owns a five-thread scheduled executor used by repeating tasks and keeps registries of repeating
 * and sync tasks so shutdown can stop them. Tasks add themselves in start and remove themselves in
 * stop.
 */
package me.selsarel.chestprotect.core.tasks.scheduling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import me.selsarel.chestprotect.framework.ChestProtect2;

public class TaskScheduler {
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    private final Collection<RepeatingTask> asyncTasks = new CopyOnWriteArrayList<>();
    /**
     * This sorted set relies on SyncTask's compareTo, so two tasks that compare as equal would be
     * kept as one entry.
     */
    private final ConcurrentSkipListSet<SyncTask> syncTasks = new ConcurrentSkipListSet<>();

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void register(RepeatingTask task) {
        asyncTasks.add(task);
    }

    public void register(SyncTask task) {
        syncTasks.add(task);
    }

    public void unregister(RepeatingTask task) {
        asyncTasks.remove(task);
    }

    public void unregister(SyncTask task) {
        syncTasks.remove(task);
    }

    /**
     * Stops the executor from accepting new work first, then stops each registered sync task and
     * then each repeating task.
     */
    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Throwable throwable) {
            ChestProtect2.error("Failed to shutdown async tasks.", throwable);
        }

        try {
            // Iterates over copies because each stop unregisters its task from the collection
            // being walked; a failure in one task is ignored so the rest still stop.
            new ArrayList<>(syncTasks).forEach(task -> {
                try {
                    task.stop();
                } catch (Throwable ignored) {
                }
            });

            new ArrayList<>(asyncTasks).forEach(task -> {
                try {
                    task.stop();
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable throwable) {
            ChestProtect2.error("Failed to shutdown sync tasks.", throwable);
        }
    }
}
