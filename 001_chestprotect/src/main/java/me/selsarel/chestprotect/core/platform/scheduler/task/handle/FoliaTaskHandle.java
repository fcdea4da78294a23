/*
 * Adapts a Folia ScheduledTask to the plugin's Task interface, so code that does not know the
 * scheduler can cancel it; cancel forwards straight to the task.
 */
package me.selsarel.chestprotect.core.platform.scheduler.task.handle;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import me.selsarel.chestprotect.core.api.task.base.Task;

public class FoliaTaskHandle implements Task {
    private final ScheduledTask task;

    public FoliaTaskHandle(ScheduledTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
