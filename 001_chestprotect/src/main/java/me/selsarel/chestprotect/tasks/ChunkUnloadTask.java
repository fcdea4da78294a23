/*
 * Periodically scans the cached chunks of every world cache and collects those reported as not
 * loaded, up to a limit. It then queues work on the task manager that saves or deletes their data
 * and drops them from the cache. The scan and the queued work are separate steps, so each chunk's
 * loaded state is checked again when the work runs. Any failure during the scan is logged with a
 * warning.
 */
package me.selsarel.chestprotect.tasks;

import com.google.common.collect.HashBasedTable;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.tasks.scheduling.PeriodicTask;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;

public class ChunkUnloadTask extends PeriodicTask {

    public ChunkUnloadTask() {
        super(900000L, 900000L);
        schedule();
    }

    @Override
    public void run() {
        final HashBasedTable<Integer, Integer, CachedChunk> unload = HashBasedTable.create();
        try {
            for (WorldCache cache : ChestProtect.getPlugin().getDatabase().getWorldCaches()) {
                for (CachedChunk list : cache.getChunks()) {
                    if (list.isLoaded()) continue;
                    // The check runs before each put and tests size > 500, so collecting stops at
                    // 501 entries; break leaves only the current world's loop.
                    if (unload.size() > 500) break; // only unload 500 at once
                    unload.put(list.getX(), list.getZ(), list);
                }
            }

            PluginCore.getInstance().getTaskManager().queueTaskNow(() -> {
                unload.values().forEach(c -> {
                    // A chunk may have been loaded again between the scan and this job, so its
                    // state is rechecked before unloading.
                    if (!c.isLoaded()) {
                        c.saveOrDelete(true);
                        c.removeIfUnloaded();
                    } else if (!c.registered) {
                        c.validate();
                    }
                });
            });
        } catch (Throwable ex) {
            PluginCore.getInstance().logWarning("Failed to run chunk data unload scanner.");
            ex.printStackTrace();
        }
    }
}
