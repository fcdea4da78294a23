/*
 * Folia counterpart of the Bukkit future task: cancel is inherited from FoliaTaskHandle, and
 * executeAsync returns the future given to the constructor without scheduling anything itself.
 */
package me.selsarel.chestprotect.core.platform.scheduler.task.handle;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.api.task.base.AsyncTask;

public class FoliaFutureTask extends FoliaTaskHandle implements AsyncTask {
    private final CompletableFuture future;

    public FoliaFutureTask(ScheduledTask task, CompletableFuture future) {
        super(task);
        this.future = future;
    }

    @Override
    public CompletableFuture executeAsync() {
        return this.future;
    }
}
