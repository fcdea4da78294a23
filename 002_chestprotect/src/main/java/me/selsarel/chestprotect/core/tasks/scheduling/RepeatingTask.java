/*
 * Runs a task at a fixed rate in milliseconds on the task scheduler's shared thread pool, and
 * registers it with that scheduler so shutdown can stop it. Subclasses supply run. Calling stop
 * runs the onStop hook, cancels the future and unregisters the task.
 */
package me.selsarel.chestprotect.core.tasks.scheduling;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.framework.ChestProtect2;

import org.jetbrains.annotations.Nullable;

public abstract class RepeatingTask implements Runnable, ManagedTask {
    private final long delay;
    private final long period;

    public ScheduledFuture future;

    public RepeatingTask(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    public void start() {
        // A non-null future means start already ran, so a second call throws instead of scheduling
        // the task twice.
        if (future != null) {
            throw new IllegalStateException("Task already started");
        }

        this.future = ChestProtect2.getInstance().getTaskScheduler().getExecutor().scheduleAtFixedRate(this, getDelay(), getPeriod(), TimeUnit.MILLISECONDS);
        ChestProtect2.getInstance().getTaskScheduler().register(this);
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
    public void handleError(Throwable throwable, @Nullable String message) {
        if (message == null) {
            message = throwable.getMessage();
        }

        ChestProtect2.warn("[Tasks] Error: " + message);
        throwable.printStackTrace();
    }

    @Override
    public void stop() {
        try {
            onStop();
        } catch (Throwable throwable) {
            ChestProtect2.error("Failed to call shutdown task for procedure.", throwable);
        }

        if (future != null) {
            // Passing false lets a run already in progress finish, and clearing the future allows
            // start to be called again.
            future.cancel(false);
            future = null;
        }

        ChestProtect2.getInstance().getTaskScheduler().unregister(this);
    }

    @Override
    public void onStop() {
    }
}
