package me.selsarel.chestprotect.core.tasks.scheduling;

import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.common.time.unit.TimeConverter;
import me.selsarel.chestprotect.core.api.task.base.Task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyncTask implements Comparable<SyncTask>, Runnable, ManagedTask {
    private final long delay;
    private final long period;

    private Task task;

    public SyncTask(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    /**
     * The argument is not used. The result depends only on this task's own delay and period, so
     * the set ordering is not consistent between tasks.
     */
    public int compare(@NotNull SyncTask task) {
        return Long.compareUnsigned(delay, period);
    }

    public void start() {
        // Delay and period are passed through TimeConverter.convert and scheduled in seconds.
        task = ChestProtect2.getInstance().getScheduler().runTaskTimer(this, TimeConverter.convert(getDelay()), TimeConverter.convert(getPeriod()), TimeUnit.SECONDS);
        ChestProtect2.getInstance().getTaskScheduler().register(this);
    }

    @Override
    public void handleError(Throwable throwable, @Nullable String message) {
        if (message == null) {
            message = throwable.getMessage();
        }

        ChestProtect2.getInstance().warn("[Tasks] Error: " + message);
        throwable.printStackTrace();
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
    public void stop() {
        try {
            onStop();
        } catch (Throwable throwable) {
            ChestProtect2.getInstance().error("Failed to call shutdown task for procedure.", throwable);
        }

        try {
            // Any error here is ignored, including when start was never called and task is still
            // null, so unregistering still happens.
            task.cancel();
        } catch (Throwable ignored) {
        }

        ChestProtect2.getInstance().getTaskScheduler().unregister(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public int compareTo(@NotNull SyncTask o) {
        return compare(o);
    }
}
