/*
 * Pairs a scheduled Bukkit task with a CompletableFuture: cancel comes from the inherited handle,
 * and executeAsync only hands back the stored future so callers can wait on it or chain work to
 * it.
 */
package me.selsarel.chestprotect.core.platform.scheduler.task.handle;

import java.util.concurrent.CompletableFuture;

import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

import me.selsarel.chestprotect.core.api.task.base.AsyncTask;

public class BukkitFutureTask extends BukkitTaskHandle implements AsyncTask {
    private final CompletableFuture future;

    public BukkitFutureTask(BukkitTask task, CompletableFuture future) {
        super(task);
        this.future = future;
    }

    @Override
    @NotNull
    public CompletableFuture executeAsync() {
        return this.future;
    }
}
