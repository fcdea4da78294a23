/*
 * Runs a subclass's work on a fixed-rate schedule, with delay and period in milliseconds, on the
 * scheduler that PluginCore's data store returns. Call schedule once to start it. Call shutdown to
 * run the onShutdown hook and cancel the pending runs. logError reports a failure as a warning and
 * prints the stack trace.
 */
package me.selsarel.chestprotect.core.tasks.scheduling;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;

import org.jetbrains.annotations.Nullable;

public abstract class PeriodicTask implements Runnable, Task {
    private final long delay;
    private final long period;
    /**
     * Null until schedule runs and again after shutdown. schedule refuses to start while it holds
     * a value.
     */
    public ScheduledFuture future;

    public PeriodicTask(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    public void schedule() {
        if (future != null) {
            throw new IllegalStateException("Task already started");
        }

        future = PluginCore.getInstance().getDataStore().getScheduler().scheduleAtFixedRate(this, getDelay(), getPeriod(), TimeUnit.MILLISECONDS);
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public long getPeriod() {
        return period;
    }

    @Override
    public void logError(Throwable error, @Nullable String message) {
        if (message == null) {
            message = error.getMessage();
        }

        PluginCore.getInstance().logWarning("[Tasks] Error: " + message);
        error.printStackTrace();
    }

    @Override
    public void shutdown() {
        try {
            onShutdown();
        } catch (Throwable ex) {
            PluginCore.getInstance().logError("Failed to call shutdown task for procedure.", ex);
        }

        if (future != null) {
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            // Clearing the field afterwards lets schedule be called again.
            future.cancel(false);
            future = null;
        }
    }

    @Override
    public void onShutdown() {

    }
}
