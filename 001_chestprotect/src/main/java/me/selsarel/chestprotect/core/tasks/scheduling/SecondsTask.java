/*
 * Runs a subclass's work on a repeating schedule through PluginCore's task manager, with the
 * stored delay and period passed through TimeConverter.toSeconds. start schedules the task and
 * adds it to the data store's task set. shutdown runs the onShutdown hook, cancels the schedule
 * and removes the task from that set. Failures are reported through logError as a prefixed warning
 * plus stack trace.
 */
package me.selsarel.chestprotect.core.tasks.scheduling;

import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.common.time.unit.TimeConverter;

import org.jetbrains.annotations.Nullable;

public abstract class SecondsTask implements Runnable, Task {
    private final long delay;
    private final long period;
    /**
     * Set by start. It stays null until start runs, so shutdown before start fails on cancel
     * inside the try below.
     */
    private me.selsarel.chestprotect.core.api.task.base.Task handle;

    public SecondsTask(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    public void start() {
        handle = PluginCore.getInstance().getTaskManager().schedule(this, TimeConverter.toSeconds(getDelay()), TimeConverter.toSeconds(getPeriod()), TimeUnit.SECONDS);
        PluginCore.getInstance().getDataStore().addTask(this);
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
    public long getDelay() {
        return delay;
    }

    @Override
    public long getPeriod() {
        return period;
    }

    @Override
    public void shutdown() {
        try {
            onShutdown();
        } catch (Throwable ex) {
            PluginCore.getInstance().logError("Failed to call shutdown task for procedure.", ex);
        }

        // Any failure while cancelling is ignored, so the task is still removed from the data
        // store below.
        try {
            handle.cancel();
        } catch (Throwable ex) {
        }

        PluginCore.getInstance().getDataStore().removeTask(this);
    }

    @Override
    public void onShutdown() {
    }
}
