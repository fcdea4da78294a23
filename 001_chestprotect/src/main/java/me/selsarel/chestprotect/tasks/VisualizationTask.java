/*
 * Draws selection particles on a short fixed period for each entry returned by the database's
 * reloadAll. A failure for one entry is logged and the rest still run. The constructor also queues
 * a one-time job 10 seconds later that loads all data store contents when InactivePlayerTask.task
 * is null.
 */
package me.selsarel.chestprotect.tasks;

import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.tasks.scheduling.PeriodicTask;
import me.selsarel.chestprotect.particle.ChestParticles;

public class VisualizationTask extends PeriodicTask {

    private static final int VISUALIZATION_MODE = 1;

    public VisualizationTask() {
        super(1000L, 1000L);
        schedule();

        PluginCore.getInstance().getTaskManager().queue(() -> {
            if (InactivePlayerTask.task == null) {
                PluginCore.getInstance().getDataStore().loadAll();
            }
        }, 10L, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        ChestProtect.getPlugin().getDatabase().reloadAll().forEach(c -> {
            try {
                ChestParticles visualization = c.getSelection();
                // Entries without a selection are skipped.
                if (visualization == null) return;
                // Chunks are updated before particles are spawned, so the particles follow the
                // current chunk data.
                visualization.updateChunks();
                visualization.spawnParticles(VISUALIZATION_MODE);
            } catch (Throwable x) {
                logError(x, "Failed to run visualization for player: " + c.toString());
            }
        });
    }
}
