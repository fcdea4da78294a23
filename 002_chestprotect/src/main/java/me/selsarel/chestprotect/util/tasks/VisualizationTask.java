/*
 * Once a second, redraws the linked group display for every online player that has one. Ten
 * seconds after the task is created, it also starts the task manager's scheduler if the
 * inactive-player task's scheduler is still unset.
 */
package me.selsarel.chestprotect.util.tasks;

import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.data.protection.link.GroupLink;

public class VisualizationTask extends RepeatingTask {
    private static final int PERIOD = 1; // seconds

    public VisualizationTask() {
        // First run after one second, then every PERIOD seconds.
        super(1000L, PERIOD * 1000L); // 1 second
        start();

        ChestProtect2.getInstance().getScheduler().runTaskLater(() -> {
            if (InactivePlayerDeleter.scheduler == null) {
                // Runs only if nothing else has set InactivePlayerDeleter.scheduler during those
                // ten seconds.
                ChestProtect2.getInstance().getTaskManager().startScheduler();
            }
        }, 10, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        ChestProtect.getPlugin().getDatabase().getOnlinePlayers().forEach(data -> {
            // The try sits inside the loop, so one player's failure is logged and the remaining
            // players are still processed.
            try {
                final GroupLink link = data.getLinkedGroup();
                if (link == null) return;

                link.show();
                link.show(PERIOD);
            } catch (Throwable e) {
                handleError(e, "Failed to run visualization for player: " + data.toString());
            }
        });
    }
}
