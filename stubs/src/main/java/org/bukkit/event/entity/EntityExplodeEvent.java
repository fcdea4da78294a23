// Stand-in for the Minecraft server API (no registry serves a server): an entity explodes; blockList() is the mutable list of blocks it destroys.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private final List<Block> blocks;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Location and yield are ignored here; Bukkit returns both.
     */
    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
        super(what); this.blocks = blocks;
    }

    public List<Block> blockList() { return blocks; }
}
