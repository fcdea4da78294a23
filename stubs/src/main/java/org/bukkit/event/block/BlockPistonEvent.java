// Stand-in for the Minecraft server API (no registry serves a server): a piston moves.
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public abstract class BlockPistonEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * The direction is dropped here; Bukkit returns it from getDirection.
     */
    public BlockPistonEvent(Block piston, BlockFace direction) { super(piston); }

    public boolean isSticky() { return block.getType() == Material.STICKY_PISTON; }
}
