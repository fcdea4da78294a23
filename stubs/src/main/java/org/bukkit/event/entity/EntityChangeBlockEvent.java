// Stand-in for the Minecraft server API (no registry serves a server): an entity (enderman, falling block...) changes a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private final Block block;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * The new block data is dropped here; Bukkit returns it.
     */
    public EntityChangeBlockEvent(Entity what, Block block, BlockData to) { super(what); this.block = block; }

    public Block getBlock() { return block; }
}
