package me.selsarel.chestprotect.core.task.startup;

import java.util.concurrent.CompletableFuture;

/**
 * A task run once when it is created, on a pool thread when async, else right away.
 */
public class StartupTask {
    public StartupTask(boolean async, Runnable task) {
        if (async) {
            // Runs on the common ForkJoinPool. The constructor returns without waiting for the
            // task.
            CompletableFuture.runAsync(task);
        } else {
            task.run();
        }
    }
}
