/*
 * Schedules a repeating task through the plugin scheduler, converting delay and period with
 * TimeConverter and passing seconds as the unit, then registers it with TaskScheduler. Ordering by
 * delay, period and identity hash lets the scheduler keep these tasks in a sorted set. Calling
 * stop runs onStop, cancels the scheduled task and unregisters it.
 */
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

    /**
     * Set by start and null until then; calling stop before start makes cancel throw, and the
     * ignored catch absorbs that.
     */
    private Task task;

    public SyncTask(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    /**
     * Orders tasks by delay, then by period, then by identity, so distinct tasks never compare
     * as equal.
     */
    public int compare(@NotNull SyncTask task) {
        int result = Long.compare(delay, task.delay);
        if (result != 0) {
            return result;
        }
        result = Long.compare(period, task.period);
        if (result != 0) {
            return result;
        }
        return Integer.compare(System.identityHashCode(this), System.identityHashCode(task));
    }

    public void start() {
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

        // Any failure while cancelling is swallowed so that unregistering still happens.
        try {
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
