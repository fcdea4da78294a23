/*
 * Adapts a BukkitTask to the plugin's Task interface, so callers can cancel it without knowing the
 * scheduler; cancel forwards directly to the wrapped task.
 */
package me.selsarel.chestprotect.core.platform.scheduler.task.handle;

import org.bukkit.scheduler.BukkitTask;

import me.selsarel.chestprotect.core.api.task.base.Task;

public class BukkitTaskHandle implements Task {
    private final BukkitTask task;

    public BukkitTaskHandle(BukkitTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
