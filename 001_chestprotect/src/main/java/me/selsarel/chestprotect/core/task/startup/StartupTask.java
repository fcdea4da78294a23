package me.selsarel.chestprotect.core.task.startup;

import java.util.concurrent.CompletableFuture;

/**
 * A task run once when it is created, on a pool thread when async, else right away.
 */
public class StartupTask {
    private final CompletableFuture<Void> future;

    public StartupTask(boolean async, Runnable task) {
        this.future = async ? CompletableFuture.runAsync(task) : CompletableFuture.completedFuture(null).thenRun(task);
    }

    public CompletableFuture<Void> getFuture() {
        return future;
    }
}
