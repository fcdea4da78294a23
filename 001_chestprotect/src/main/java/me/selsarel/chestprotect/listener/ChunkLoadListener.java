/*
 * Hands every chunk the server loads to the data manager given at construction, calling loadChunk
 * with true; LOWEST priority runs this ahead of other handlers of the same chunk load event.
 */
package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.core.database.AbstractDataManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

public class ChunkLoadListener implements Listener {

    private final AbstractDataManager protection;

    public ChunkLoadListener(AbstractDataManager protection) {
        this.protection = protection;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChunkLoad(ChunkLoadEvent event) {
        protection.loadChunk(event.getChunk(), true);
    }

}
