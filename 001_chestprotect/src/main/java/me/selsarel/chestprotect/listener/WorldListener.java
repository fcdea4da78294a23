/*
 * Keeps world data in step with world loading: each loaded world is passed to the data manager's
 * loadWorld at LOWEST priority. On an unload that is not cancelled, the world's cache, when one
 * exists, is saved with save(true) at HIGHEST priority, after handlers of lower priority have run.
 */
package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class WorldListener implements Listener {
    private final AbstractDataManager dataManager;

    public WorldListener(AbstractDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onWorldLoad(WorldLoadEvent e) {
        dataManager.loadWorld(e.getWorld());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onWorldUnload(WorldUnloadEvent e) {
        WorldCache cache = dataManager.getWorldCache(e.getWorld());

        if (cache == null) {
            return;
        }

        cache.save(true);
    }
}
